/*
 * Pairs a display name with a URL for one document attached to a message, together with its
 * kotlinx.serialization serializer. Decoding fills both strings and a two-bit presence mask, and
 * the seen1 constructor throws MissingFieldException when either is absent. Encoding goes through
 * writeSelf, with displayName at index 0 and url at index 1. Only url has a getter, and
 * MessageModel uses it when it picks the last document's URL.
 */
package de.evsadex.esisandroid.model;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

public final class MessageDocumentModel {
    /**
     * Encoded at index 0, but no getter in this class exposes it.
     */
    private final String displayName;

    private final String url;

    public final String getUrl() {
        return url;
    }

    /**
     * The index order must match the descriptor built in Serializer's static block.
     */
    public static final void writeSelf(MessageDocumentModel self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        output.encodeStringElement(serialDesc, 0, self.displayName);
        output.encodeStringElement(serialDesc, 1, self.url);
    }

    // Bits of seen1 mark which properties were present in the serialized input.
    public MessageDocumentModel(int seen1, String displayName, String url, SerializationConstructorMarker ignore) {
        // Bit 1 is displayName and bit 2 is url, the flags deserialize sets. Both are required.
        if ((seen1 & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("displayName");
        }
        this.displayName = displayName;
        if ((seen1 & 2) == 0) {
            throw new kotlinx.serialization.MissingFieldException("url");
        }
        this.url = url;
    }

    /**
     * Singleton serializer with no companion accessor. MessageModel reaches it as
     * Serializer.INSTANCE when it builds its document list serializer.
     */
    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE = new Serializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        static {
            PluginGeneratedSerialDescriptor serialClassDesc = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.MessageDocumentModel", INSTANCE, 2);
            serialClassDesc.addElement("displayName", false);
            serialClassDesc.addElement("url", false);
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
            deserializePatch(decoder, (MessageDocumentModel) old);
            throw null;
        }

        // child serializers
        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            // One string serializer serves both indices.
            kotlinx.serialization.KSerializer stringSerializer = StringSerializer.INSTANCE;
            return new kotlinx.serialization.KSerializer[]{stringSerializer, stringSerializer};
        }

        // serialize
        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            serialize(encoder, (MessageDocumentModel) value);
        }

        // deserialize
        @Override
        public MessageDocumentModel deserialize(kotlinx.serialization.Decoder decoder) {
            kotlinx.serialization.SerialDescriptor descriptor = Serializer.descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(descriptor);
            String displayName;
            String url;
            int seen;
            // Non-sequential path: each index read sets its bit, and -1 ends the loop.
            if (!input.decodeSequentially()) {
                displayName = null;
                url = null;
                seen = 0;
                while (true) {
                    int index = input.decodeElementIndex(descriptor);
                    if (index == -1) {
                        break;
                    }
                    switch (index) {
                        case 0:
                            displayName = input.decodeStringElement(descriptor, 0);
                            seen |= 1;
                            break;
                        case 1:
                            url = input.decodeStringElement(descriptor, 1);
                            seen |= 2;
                            break;
                        default:
                            // Indices other than 0 and 1 are rejected.
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                displayName = input.decodeStringElement(descriptor, 0);
                url = input.decodeStringElement(descriptor, 1);
                // All bits set, so both presence checks pass.
                seen = Integer.MAX_VALUE;
            }
            input.endStructure(descriptor);
            return new MessageDocumentModel(seen, displayName, url, null);
        }

        public MessageDocumentModel deserializePatch(kotlinx.serialization.Decoder decoder, MessageDocumentModel old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        /**
         * Encoding entry point: it opens the structure, writes both strings through writeSelf and
         * closes it.
         */
        public void serialize(kotlinx.serialization.Encoder encoder, MessageDocumentModel value) {
            kotlinx.serialization.SerialDescriptor descriptor = Serializer.descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(descriptor);
            MessageDocumentModel.writeSelf(value, output, descriptor);
            output.endStructure(descriptor);
        }
    }

}
