package de.evsadex.esisandroid.model;

import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

import java.util.List;

public final class MainModelConfig {
    public static final Companion Companion = new Companion(null);

    private final List<UserInfoConfig> userInfos;

    private final List<String> readMessages;

    // Bits of seen1 mark which properties were present in the serialized input.
    public MainModelConfig(int seen1, List<UserInfoConfig> userInfos, List<String> readMessages, t ignore) {
        if ((seen1 & 1) == 0) {
            throw new h.a.j("userInfos");
        }
        this.userInfos = userInfos;
        if ((seen1 & 2) == 0) {
            throw new h.a.j("readMessages");
        }
        this.readMessages = readMessages;
    }

    /**
     * Rejects null for either list before storing it.
     */
    public MainModelConfig(List<UserInfoConfig> userInfos, List<String> readMessages) {
        g.y.d.o.c(userInfos, "userInfos");
        g.y.d.o.c(readMessages, "readMessages");
        this.userInfos = userInfos;
        this.readMessages = readMessages;
    }

    public static final void writeSelf(MainModelConfig self, h.a.b_2 output, h.a.n serialDesc) {
        // The list serializers here must match those returned by c() and used in d() at the same
        // index.
        output.j(serialDesc, 0, new h.a.d0.e_2<>(UserInfoConfig.Serializer.INSTANCE), self.userInfos);
        output.j(serialDesc, 1, new h.a.d0.e_2<>(h1.b), self.readMessages);
    }

    public final List<String> getReadMessages() {
        return readMessages;
    }

    public final List<UserInfoConfig> getUserInfos() {
        return userInfos;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(g.y.d.j marker) {
            this();
        }

        public final h.a.i_2<MainModelConfig> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements v {
        public static final Serializer INSTANCE = new Serializer();
        private static final h.a.n descriptor;

        static {
            // Two elements, both required, in the order userInfos then readMessages.
            w0 serialClassDesc = new c1("de.evsadex.esisandroid.model.MainModelConfig", INSTANCE, 2);
            serialClassDesc.i("userInfos", false);
            serialClassDesc.i("readMessages", false);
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
            deserializePatch(decoder, (MainModelConfig) old);
            throw null;
        }

        // child serializers
        @Override
        public h.a.i_2<?>[] c() {
            return new h.a.i_2[]{new h.a.d0.e_2<>(UserInfoConfig.Serializer.INSTANCE), new h.a.d0.e_2<>(h1.b)};
        }

        // serialize
        @Override
        public void e(h.a.g_2 encoder, Object value) {
            serialize(encoder, (MainModelConfig) value);
        }

        // deserialize
        @Override
        public MainModelConfig d(h.a.c_2 decoder) {
            h.a.n descriptor = Serializer.descriptor;
            h.a.a input = decoder.c(descriptor);
            List userInfos;
            List readMessages;
            int seen;
            // Reads properties in whatever order the input reports until it reports -1.
            if (!input.D()) {
                userInfos = null;
                readMessages = null;
                seen = 0;
                while (true) {
                    int index = input.k(descriptor);
                    if (index == -1) {
                        break;
                    }
                    switch (index) {
                        case 0: {
                            h.a.d0.e_2 userInfosSerializer = new h.a.d0.e_2<>(UserInfoConfig.Serializer.INSTANCE);
                            // If userInfos has already been seen, the existing list is passed
                            // along with the repeated property instead of starting fresh.
                            if ((seen & 1) != 0) {
                                userInfos = (List) input.A(descriptor, 0, userInfosSerializer, userInfos);
                            } else {
                                userInfos = (List) input.h(descriptor, 0, userInfosSerializer);
                            }
                            seen |= 1;
                            break;
                        }
                        case 1: {
                            h.a.d0.e_2 readMessagesSerializer = new h.a.d0.e_2<>(h1.b);
                            // The same handling applies to a repeated readMessages.
                            if ((seen & 2) != 0) {
                                readMessages = (List) input.A(descriptor, 1, readMessagesSerializer, readMessages);
                            } else {
                                readMessages = (List) input.h(descriptor, 1, readMessagesSerializer);
                            }
                            seen |= 2;
                            break;
                        }
                        default:
                            throw new z(index);
                    }
                }
            } else {
                userInfos = input.h(descriptor, 0, new h.a.d0.e_2<>(UserInfoConfig.Serializer.INSTANCE));
                readMessages = input.h(descriptor, 1, new h.a.d0.e_2<>(h1.b));
                // Marks every property as present for the constructor.
                seen = Integer.MAX_VALUE;
            }
            input.d(descriptor);
            return new MainModelConfig(seen, userInfos, readMessages, null);
        }

        public MainModelConfig deserializePatch(h.a.c_2 decoder, MainModelConfig old) {
            v.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(h.a.g_2 encoder, MainModelConfig value) {
            h.a.n descriptor = Serializer.descriptor;
            h.a.b_2 output = encoder.c(descriptor);
            MainModelConfig.writeSelf(value, output, descriptor);
            output.d(descriptor);
        }
    }

}
