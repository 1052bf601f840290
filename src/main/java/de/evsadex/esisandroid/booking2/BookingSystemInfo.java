/*
 * Holds a title, a type and a type title, and pairs them with a kotlinx.serialization serializer.
 * Deserializing collects the three string elements into locals and records which ones arrived in a
 * bit mask. The marker constructor then requires title and type, and derives a default type title
 * from the type when none arrived. Serializing goes through write, which applies the same
 * type-to-default mapping, so an omitted type title is rebuilt identically when read back.
 */
package de.evsadex.esisandroid.booking2;

import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

public final class BookingSystemInfo {
    private final String title;
    private final String type;
    private final String typeTitle;

    /**
     * The seen mask uses bit 1 for title, 2 for type and 4 for type title, matching descriptor
     * indices 0, 1 and 2. Title is checked first, so a mask of 2 throws for title even though type
     * is present. For example, seen 3 with type LSS yields the type title Lehrersprechstunden,
     * while seen 7 keeps the decoded type title.
     */
    public BookingSystemInfo(int seen, String title2, String type2, String typeTitle2, SerializationConstructorMarker serializationConstructorMarker) {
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
            throw new MissingFieldException("type");
        }
        throw new MissingFieldException("title");
    }

    /**
     * Elements 0 and 1 are always encoded. The switch repeats the constructor's mapping and must
     * stay identical to it. For type WPF with type title Wahlfächer, element 2 is skipped; on
     * decoding bit 4 stays clear, so the constructor restores Wahlfächer. If the two mappings
     * diverged, a round trip would change the type title.
     */
    public static final void write(BookingSystemInfo self, CompositeEncoder output, SerialDescriptor serialDesc) {
        output.encodeStringElement(serialDesc, 0, self.title);
        output.encodeStringElement(serialDesc, 1, self.type);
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
        if (!defaultTypeTitle.equals(self.typeTitle) || output.shouldEncodeElementDefault(serialDesc, 2)) {
            output.encodeStringElement(serialDesc, 2, self.typeTitle);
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

    /**
     * One shared stateless instance serves every encode and decode.
     */
    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE = new Serializer();
        private static final SerialDescriptor descriptor;

        private Serializer() {
        }

        static {
            // This runs after INSTANCE is assigned, because static initializers execute in textual
            // order and the descriptor needs that reference. The count 3 and the insertion order
            // define indices 0 to 2, and only typeTitle is added with the optional flag set.
            PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.booking.BookingSystemInfo", INSTANCE, 3);
            descriptorBuilder.addElement("title", false);
            descriptorBuilder.addElement("type", false);
            descriptorBuilder.addElement("typeTitle", true);
            descriptor = descriptorBuilder;
        }

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            patch(decoder, (BookingSystemInfo) old);
            throw null;
        }

        /**
         * All three elements are plain strings, so one StringSerializer is reused for every index.
         */
        @Override
        public KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new KSerializer[]{stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (BookingSystemInfo) value);
        }

        @Override
        public BookingSystemInfo deserialize(Decoder decoder) {
            String title;
            String type;
            String typeTitle;
            int seen;
            SerialDescriptor serialDesc = descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(serialDesc);
            // Formats that do not guarantee element order are read by index until
            // decodeElementIndex returns -1. Elements may arrive in any order, a repeated index
            // overwrites the earlier value, and an index outside 0 to 2 throws
            // UnknownFieldException.
            if (!input.decodeSequentially()) {
                int seen2 = 0;
                String title2 = null;
                String type2 = null;
                String typeTitle2 = null;
                while (true) {
                    int index = input.decodeElementIndex(serialDesc);
                    if (index != -1) {
                        if (index == 0) {
                            title2 = input.decodeStringElement(serialDesc, 0);
                            seen2 |= 1;
                        } else if (index == 1) {
                            type2 = input.decodeStringElement(serialDesc, 1);
                            seen2 |= 2;
                        } else if (index != 2) {
                            throw new UnknownFieldException(index);
                        } else {
                            typeTitle2 = input.decodeStringElement(serialDesc, 2);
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
                // Sequential formats deliver every element in descriptor order, so all three are
                // read directly. Seen is set to Integer.MAX_VALUE, which has bits 1, 2 and 4 set
                // and passes every presence check in the constructor.
                title = input.decodeStringElement(serialDesc, 0);
                type = input.decodeStringElement(serialDesc, 1);
                typeTitle = input.decodeStringElement(serialDesc, 2);
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(serialDesc);
            // Missing required fields are not checked here; the constructor throws
            // MissingFieldException based on the seen mask.
            return new BookingSystemInfo(seen, title, type, typeTitle, null);
        }

        public BookingSystemInfo patch(Decoder decoder, BookingSystemInfo old) {
            // patching is not supported; the default implementation always throws
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        /**
         * write emits elements into the composite encoder opened here, so beginStructure, write
         * and endStructure must run in this order.
         */
        public void serialize(Encoder encoder, BookingSystemInfo value) {
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            BookingSystemInfo.write(value, output, serialDesc);
            output.endStructure(serialDesc);
        }
    }
}
