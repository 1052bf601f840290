package de.evsadex.esisandroid.model;

import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

public final class MessageDocumentModel {
    private final String displayName;

    private final String url;

    public final String getUrl() {
        return url;
    }

    public static final void writeSelf(MessageDocumentModel self, h.a.b_2 output, h.a.n serialDesc) {
        output.o(serialDesc, 0, self.displayName);
        output.o(serialDesc, 1, self.url);
    }

    // Bits of seen1 mark which properties were present in the serialized input.
    public MessageDocumentModel(int seen1, String displayName, String url, t ignore) {
        if ((seen1 & 1) == 0) {
            throw new h.a.j("displayName");
        }
        this.displayName = displayName;
        if ((seen1 & 2) == 0) {
            throw new h.a.j("url");
        }
        this.url = url;
    }

    public static final class Serializer implements v {
        public static final Serializer INSTANCE = new Serializer();
        private static final h.a.n descriptor;

        static {
            // Two required string elements. Their order must match writeSelf and the index cases
            // in d().
            w0 serialClassDesc = new c1("de.evsadex.esisandroid.model.MessageDocumentModel", INSTANCE, 2);
            serialClassDesc.i("displayName", false);
            serialClassDesc.i("url", false);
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
            deserializePatch(decoder, (MessageDocumentModel) old);
            throw null;
        }

        // child serializers
        @Override
        public h.a.i_2<?>[] c() {
            h.a.i_2 stringSerializer = h1.b;
            return new h.a.i_2[]{stringSerializer, stringSerializer};
        }

        // serialize
        @Override
        public void e(h.a.g_2 encoder, Object value) {
            serialize(encoder, (MessageDocumentModel) value);
        }

        // deserialize
        @Override
        public MessageDocumentModel d(h.a.c_2 decoder) {
            h.a.n descriptor = Serializer.descriptor;
            h.a.a input = decoder.c(descriptor);
            String displayName;
            String url;
            int seen;
            // Reads properties by reported index until -1. An index other than 0 or 1 throws.
            if (!input.D()) {
                displayName = null;
                url = null;
                seen = 0;
                while (true) {
                    int index = input.k(descriptor);
                    if (index == -1) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            displayName = input.q(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            url = input.q(descriptor, 1);
                            seen |= 2;
                            break;
                        default:
                            throw new z(index);
                    }
                }
            } else {
                displayName = input.q(descriptor, 0);
                url = input.q(descriptor, 1);
                // All bits set, so both properties count as present.
                seen = Integer.MAX_VALUE;
            }
            input.d(descriptor);
            return new MessageDocumentModel(seen, displayName, url, null);
        }

        public MessageDocumentModel deserializePatch(h.a.c_2 decoder, MessageDocumentModel old) {
            v.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(h.a.g_2 encoder, MessageDocumentModel value) {
            h.a.n descriptor = Serializer.descriptor;
            h.a.b_2 output = encoder.c(descriptor);
            MessageDocumentModel.writeSelf(value, output, descriptor);
            output.d(descriptor);
        }
    }

}
