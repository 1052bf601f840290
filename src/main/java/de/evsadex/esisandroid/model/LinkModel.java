package de.evsadex.esisandroid.model;

import de.evsadex.esisandroid.R;

import h.a.d0.c0;
import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

public final class LinkModel {

    private final String title;

    private final String documentURL;

    private final String type;

    private final int drawableId;

    public final String getDocumentURL() {
        return documentURL;
    }

    public final int getDrawableId() {
        return drawableId;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Writes the fields in descriptor index order 0 to 3. The default icon chosen here must match
     * the one in the seen-bits constructor, or a round trip would change drawableId.
     */
    public static final void writeSelf(LinkModel self, h.a.b_2 output, h.a.n serialDesc) {
        output.o(serialDesc, 0, self.title);
        output.o(serialDesc, 1, self.documentURL);
        output.o(serialDesc, 2, self.type);
        int defaultDrawableId;
        // Switching on a String throws a NullPointerException if type is null.
        switch (self.type) {
            case "test":
                defaultDrawableId = R.drawable.icon_test;
                break;
            case "calendar":
                defaultDrawableId = R.drawable.icon_calendar;
                break;
            case "missingLesson":
                defaultDrawableId = R.drawable.icon_missing_lesson;
                break;
            default:
                defaultDrawableId = R.drawable.icon_document;
                break;
        }
        // drawableId is only written when it differs from the default for the type
        if (self.drawableId != defaultDrawableId || output.D(serialDesc, 3)) {
            output.i(serialDesc, 3, self.drawableId);
        }
    }

    // Bits of seen1 mark which properties were present in the serialized input.
    public LinkModel(int seen1, String title, String documentURL, String type, int drawableId, t ignore) {
        if ((seen1 & 1) == 0) {
            throw new h.a.j("title");
        }
        this.title = title;
        if ((seen1 & 2) == 0) {
            throw new h.a.j("documentURL");
        }
        this.documentURL = documentURL;
        if ((seen1 & 4) == 0) {
            throw new h.a.j("type");
        }
        this.type = type;
        if ((seen1 & 8) != 0) {
            this.drawableId = drawableId;
        } else {
            // no drawableId given: derive it from the type
            int defaultDrawableId;
            // This mapping must stay identical to the one in writeSelf.
            switch (type) {
                case "test":
                    defaultDrawableId = R.drawable.icon_test;
                    break;
                case "calendar":
                    defaultDrawableId = R.drawable.icon_calendar;
                    break;
                case "missingLesson":
                    defaultDrawableId = R.drawable.icon_missing_lesson;
                    break;
                default:
                    defaultDrawableId = R.drawable.icon_document;
                    break;
            }
            this.drawableId = defaultDrawableId;
        }
    }

    public static final class Serializer implements v {
        public static final Serializer INSTANCE = new Serializer();
        private static final h.a.n descriptor;

        static {
            // The element count 4 must equal the number of i calls below. Only drawableId is
            // marked true, which is the property that can be left out.
            w0 serialClassDesc = new c1("de.evsadex.esisandroid.model.LinkModel", INSTANCE, 4);
            serialClassDesc.i("title", false);
            serialClassDesc.i("documentURL", false);
            serialClassDesc.i("type", false);
            serialClassDesc.i("drawableId", true);
            descriptor = serialClassDesc;
        }

        private Serializer() {}

        // descriptor
        @Override
        public h.a.n a() {
            return descriptor;
        }

        // patch
        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            deserializePatch(decoder, (LinkModel) old);
            throw null;
        }

        // child serializers
        @Override
        public h.a.i_2<?>[] c() {
            // The array order must follow descriptor indices: three strings, then the int
            // drawableId.
            h.a.i_2[] arr = new h.a.i_2[4];
            h1 stringSerializer = h1.b;
            arr[0] = stringSerializer;
            arr[1] = stringSerializer;
            arr[2] = stringSerializer;
            arr[3] = c0.b;
            return arr;
        }

        // serialize
        @Override
        public void e(h.a.g_2 encoder, Object value) {
            serialize(encoder, (LinkModel) value);
        }

        // deserialize
        @Override
        public LinkModel d(h.a.c_2 decoder) {
            h.a.n descriptor = Serializer.descriptor;
            h.a.a input = decoder.c(descriptor);
            String title;
            String documentURL;
            String type;
            int drawableId;
            int seen;
            // One branch reads properties by the index the input reports until it reports -1. The
            // other reads all four in order.
            if (!input.D()) {
                title = null;
                documentURL = null;
                type = null;
                drawableId = 0;
                seen = 0;
                while (true) {
                    int index = input.k(descriptor);
                    if (index == -1) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            title = input.q(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            documentURL = input.q(descriptor, 1);
                            seen |= 2;
                            break;
                        case 2:
                            type = input.q(descriptor, 2);
                            seen |= 4;
                            break;
                        case 3:
                            drawableId = input.v(descriptor, 3);
                            seen |= 8;
                            break;
                        default:
                            // An index outside 0 to 3 is rejected rather than skipped.
                            throw new z(index);
                    }
                }
            } else {
                title = input.q(descriptor, 0);
                documentURL = input.q(descriptor, 1);
                type = input.q(descriptor, 2);
                drawableId = input.v(descriptor, 3);
                // All bits set, so the constructor treats every property as present.
                seen = Integer.MAX_VALUE;
            }
            input.d(descriptor);
            return new LinkModel(seen, title, documentURL, type, drawableId, null);
        }

        public LinkModel deserializePatch(h.a.c_2 decoder, LinkModel old) {
            v.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(h.a.g_2 encoder, LinkModel value) {
            h.a.n descriptor = Serializer.descriptor;
            h.a.b_2 output = encoder.c(descriptor);
            LinkModel.writeSelf(value, output, descriptor);
            output.d(descriptor);
        }
    }
}
