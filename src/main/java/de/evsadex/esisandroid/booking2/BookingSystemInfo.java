package de.evsadex.esisandroid.booking2;

import h.a.b_2;
import h.a.c_2;
import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.g_2;
import h.a.i_2;
import h.a.j;
import h.a.n;
import h.a.t;
import h.a.z;

public final class BookingSystemInfo {
    private final String title;
    private final String type;
    private final String typeTitle;

    /**
     * Bit 1 marks title, bit 2 type and bit 4 typeTitle as decoded; title and type are required
     * and their absence throws.
     */
    public BookingSystemInfo(int seen, String title2, String type2, String typeTitle2, t serializationConstructorMarker) {
        if (1 == (seen & 1)) {
            this.title = title2;
            if ((seen & 2) != 0) {
                this.type = type2;
                if ((seen & 4) != 0) {
                    this.typeTitle = typeTitle2;
                    return;
                }
                // without a stored title the default title for the type is used
                switch (type2) {
                    // "LearnTalk" and "LEG" share the same title.
                    case "LearnTalk":
                        this.typeTitle = "Lernentwicklungsgespräch";
                        break;
                    case "LEG":
                        this.typeTitle = "Lernentwicklungsgespräch";
                        break;
                    case "LSS":
                        this.typeTitle = "Lehrersprechstunden";
                        break;
                    case "WPF":
                        this.typeTitle = "Wahlfächer";
                        break;
                    default:
                        this.typeTitle = "Buchungssystem";
                        break;
                }
                return;
            }
            // Thrown only when title was present but type was not.
            throw new j("type");
        }
        throw new j("title");
    }

    /**
     * Fields are written by descriptor index 0, 1, 2, matching the order declared in the
     * serializer.
     */
    public static final void write(BookingSystemInfo self, b_2 output, n serialDesc) {
        output.o(serialDesc, 0, self.title);
        output.o(serialDesc, 1, self.type);
        String defaultTypeTitle;
        switch (self.type) {
            case "LearnTalk":
                defaultTypeTitle = "Lernentwicklungsgespräch";
                break;
            case "LEG":
                defaultTypeTitle = "Lernentwicklungsgespräch";
                break;
            case "LSS":
                defaultTypeTitle = "Lehrersprechstunden";
                break;
            case "WPF":
                defaultTypeTitle = "Wahlfächer";
                break;
            default:
                defaultTypeTitle = "Buchungssystem";
                break;
        }
        // the type title is only written when it differs from the default or the format wants defaults
        if (!defaultTypeTitle.equals(self.typeTitle) || output.D(serialDesc, 2)) {
            output.o(serialDesc, 2, self.typeTitle);
        }
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final String getTypeTitle() {
        return this.typeTitle;
    }

    public static final class Serializer implements v {
        public static final Serializer INSTANCE = new Serializer();
        private static final n descriptor;

        private Serializer() {
        }

        static {
            // The serial name differs from this class's package; encoded data relies on that name
            // and on the three element names.
            w0 descriptorBuilder = new c1("de.evsadex.esisandroid.model.booking.BookingSystemInfo", INSTANCE, 3);
            descriptorBuilder.i("title", false);
            descriptorBuilder.i("type", false);
            // Only typeTitle is optional, which is what allows it to be left out of the output
            // when it equals the default.
            descriptorBuilder.i("typeTitle", true);
            descriptor = descriptorBuilder;
        }

        @Override
        public n a() {
            return descriptor;
        }

        @Override
        public Object b(c_2 decoder, Object old) {
            patch(decoder, (BookingSystemInfo) old);
            throw null;
        }

        @Override
        public i_2<?>[] c() {
            // All three elements use the same string serializer.
            h1 stringSerializer = h1.b;
            return new i_2[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public void e(g_2 encoder, Object value) {
            serialize(encoder, (BookingSystemInfo) value);
        }

        @Override
        public BookingSystemInfo d(c_2 decoder) {
            String title;
            String type;
            String typeTitle;
            int seen;
            n serialDesc = descriptor;
            h.a.a input = decoder.c(serialDesc);
            // When the format cannot decode sequentially, elements are read by index in any order
            // until -1 marks the end.
            if (!input.D()) {
                int seen2 = 0;
                String title2 = null;
                String type2 = null;
                String typeTitle2 = null;
                while (true) {
                    int index = input.k(serialDesc);
                    if (index != -1) {
                        if (index == 0) {
                            title2 = input.q(serialDesc, 0);
                            seen2 |= 1;
                        } else if (index == 1) {
                            type2 = input.q(serialDesc, 1);
                            seen2 |= 2;
                        } else if (index != 2) {
                            // An index outside 0 to 2 is an unknown element and throws.
                            throw new z(index);
                        } else {
                            typeTitle2 = input.q(serialDesc, 2);
                            seen2 |= 4;
                        }
                    } else {
                        title = title2;
                        type = type2;
                        typeTitle = typeTitle2;
                        seen = seen2;
                        break;
                    }
                }
            } else {
                // In sequential mode all three elements are read in order, and every seen bit is
                // set so no default is applied.
                title = input.q(serialDesc, 0);
                type = input.q(serialDesc, 1);
                typeTitle = input.q(serialDesc, 2);
                seen = Integer.MAX_VALUE;
            }
            input.d(serialDesc);
            return new BookingSystemInfo(seen, title, type, typeTitle, null);
        }

        public BookingSystemInfo patch(c_2 decoder, BookingSystemInfo old) {
            // patching is not supported; the default implementation always throws
            v.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(g_2 encoder, BookingSystemInfo value) {
            n serialDesc = descriptor;
            b_2 output = encoder.c(serialDesc);
            BookingSystemInfo.write(value, output, serialDesc);
            output.d(serialDesc);
        }
    }
}
