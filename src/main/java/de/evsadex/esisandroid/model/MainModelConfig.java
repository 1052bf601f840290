/*
 * Holds two lists, UserInfoConfig entries and read-message strings, and converts them with
 * kotlinx.serialization. Callers reach the serializer through the static serializer() method or
 * Companion.serializer(), and both return Serializer.INSTANCE. Decoding builds both lists, records
 * which arrived in a two-bit mask and passes everything to the seen1 constructor, which throws
 * MissingFieldException if either list is absent. The two-argument constructor builds a config in
 * code and throws on a null list. Encoding goes from Serializer.serialize through writeSelf, with
 * userInfos at index 0 and readMessages at index 1.
 */
package de.evsadex.esisandroid.model;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.util.List;

public final class MainModelConfig {
    /**
     * Created when the class loads, so the static serializer() method can delegate to it at any
     * time.
     */
    public static final Companion Companion = new Companion(null);
    // Kotlin callers name the serializer as X.serializer(), which reaches no Java companion.
    public static kotlinx.serialization.KSerializer<MainModelConfig> serializer() { return Companion.serializer(); }

    /**
     * Element 0; each entry is encoded and decoded with UserInfoConfig.Serializer.INSTANCE.
     */
    private final List<UserInfoConfig> userInfos;

    /**
     * Element 1, a list of plain strings.
     */
    private final List<String> readMessages;

    // Bits of seen1 mark which properties were present in the serialized input.
    public MainModelConfig(int seen1, List<UserInfoConfig> userInfos, List<String> readMessages, SerializationConstructorMarker ignore) {
        // Both properties are required: bit 1 is userInfos and bit 2 is readMessages. A missing
        // userInfos throws before either field is assigned.
        if ((seen1 & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("userInfos");
        }
        this.userInfos = userInfos;
        if ((seen1 & 2) == 0) {
            throw new kotlinx.serialization.MissingFieldException("readMessages");
        }
        this.readMessages = readMessages;
    }

    public MainModelConfig(List<UserInfoConfig> userInfos, List<String> readMessages) {
        // Throws with the parameter name on null, so this constructor never stores a null list.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(userInfos, "userInfos");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(readMessages, "readMessages");
        this.userInfos = userInfos;
        this.readMessages = readMessages;
    }

    public static final void writeSelf(MainModelConfig self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        // Each call builds a new ArrayListSerializer around the element serializer. It must match
        // the one used for the same index in childSerializers and deserialize.
        output.encodeSerializableElement(serialDesc, 0, new kotlinx.serialization.internal.ArrayListSerializer<>(UserInfoConfig.Serializer.INSTANCE), self.userInfos);
        output.encodeSerializableElement(serialDesc, 1, new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE), self.readMessages);
    }

    public final List<String> getReadMessages() {
        return readMessages;
    }

    public final List<UserInfoConfig> getUserInfos() {
        return userInfos;
    }

    /**
     * Holds the serializer() accessor; the outer class's static method forwards to it.
     */
    public static final class Companion {
        private Companion() {}

        /**
         * The marker argument is ignored; this constructor only runs the private one and is the
         * one the static Companion field uses.
         */
        public Companion(Object marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<MainModelConfig> serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE = new Serializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        static {
            // Two elements, both non-optional, so the constructor's presence checks apply to each.
            PluginGeneratedSerialDescriptor serialClassDesc = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.MainModelConfig", INSTANCE, 2);
            serialClassDesc.addElement("userInfos", false);
            serialClassDesc.addElement("readMessages", false);
            descriptor = serialClassDesc;
        }

        private Serializer() {}

        // descriptor
        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        // patch
        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            deserializePatch(decoder, (MainModelConfig) old);
            throw null;
        }

        // child serializers
        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            // Element serializers in descriptor order: a list of UserInfoConfig, then a list of
            // strings.
            return new kotlinx.serialization.KSerializer[]{new kotlinx.serialization.internal.ArrayListSerializer<>(UserInfoConfig.Serializer.INSTANCE), new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE)};
        }

        // serialize
        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            serialize(encoder, (MainModelConfig) value);
        }

        // deserialize
        @Override
        public MainModelConfig deserialize(kotlinx.serialization.Decoder decoder) {
            kotlinx.serialization.SerialDescriptor descriptor = Serializer.descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(descriptor);
            List userInfos;
            List readMessages;
            int seen;
            // Out-of-order path: the loop decodes whatever index the decoder reports until it
            // returns -1.
            if (!input.decodeSequentially()) {
                userInfos = null;
                readMessages = null;
                seen = 0;
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    switch (index) {
                        case 0: {
                            kotlinx.serialization.internal.ArrayListSerializer userInfosSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(UserInfoConfig.Serializer.INSTANCE);
                            // If an index shows up a second time, the list decoded so far goes to
                            // updateSerializableElement instead of being decoded from scratch.
                            if ((seen & 1) != 0) {
                                userInfos = (List) input.updateSerializableElement(descriptor, 0, userInfosSerializer, userInfos);
                            } else {
                                userInfos = (List) input.decodeSerializableElement(descriptor, 0, userInfosSerializer);
                            }
                            seen |= 1;
                            break;
                        }
                        case 1: {
                            kotlinx.serialization.internal.ArrayListSerializer readMessagesSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE);
                            if ((seen & 2) != 0) {
                                readMessages = (List) input.updateSerializableElement(descriptor, 1, readMessagesSerializer, readMessages);
                            } else {
                                readMessages = (List) input.decodeSerializableElement(descriptor, 1, readMessagesSerializer);
                            }
                            seen |= 2;
                            break;
                        }
                        default:
                            // Indices other than 0 and 1 are rejected.
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                userInfos = (List) input.decodeSerializableElement(descriptor, 0, new kotlinx.serialization.internal.ArrayListSerializer<>(UserInfoConfig.Serializer.INSTANCE));
                readMessages = input.decodeSerializableElement(descriptor, 1, new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE));
                // All bits set, so both presence checks in the constructor pass.
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            // The marker argument is unused by the constructor, so null is passed.
            return new MainModelConfig(seen, userInfos, readMessages, null);
        }

        public MainModelConfig deserializePatch(kotlinx.serialization.Decoder decoder, MainModelConfig old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        /**
         * Encoding entry point: it opens the structure, writes both lists through writeSelf and
         * closes it.
         */
        public void serialize(kotlinx.serialization.Encoder encoder, MainModelConfig value) {
            kotlinx.serialization.SerialDescriptor descriptor = Serializer.descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(descriptor);
            MainModelConfig.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }
    }

}
