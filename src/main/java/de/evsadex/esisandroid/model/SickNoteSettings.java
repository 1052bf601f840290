/*
 * Carries a school's sick note options (a description text, two switches, a day count and a
 * time-input switch) and converts them with kotlinx.serialization. Serializer maps the five fields
 * to element indices 0 to 4 in one fixed order, shared by the descriptor, write, childSerializers
 * and both decoding paths. Decoding fills locals, marks each element read in a bit mask, and
 * passes both to the marker constructor, which throws MissingFieldException for the first absent
 * field. All values are primitives or strings, so there are no nested serializers and no merging
 * of repeated elements.
 */
package de.evsadex.esisandroid.model;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

public final class SickNoteSettings {
    private final String descriptionText;
    private final boolean isEnabled;
    private final boolean isRemarksEnabled;
    /**
     * No range is enforced here; any int the input carries, including zero or a negative value, is
     * stored as it is.
     */
    private final int daysAhead;
    private final boolean allowTimeInput;

    // Deserialization constructor: each bit of seen marks a field that was present.
    public SickNoteSettings(int seen, String descriptionText, boolean isEnabled, boolean isRemarksEnabled, int daysAhead, boolean allowTimeInput, SerializationConstructorMarker serializationConstructorMarker) {
        // The first missing bit in index order decides the error; for example seen = 15 covers
        // bits 1 to 8, so only the check on 16 fails, with
        // MissingFieldException("allowTimeInput").
        if ((seen & 1) == 0) {
            throw new MissingFieldException("descriptionText");
        } else {
            this.descriptionText = descriptionText;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("isEnabled");
            } else {
                this.isEnabled = isEnabled;
                if ((seen & 4) == 0) {
                    throw new MissingFieldException("isRemarksEnabled");
                } else {
                    this.isRemarksEnabled = isRemarksEnabled;
                    if ((seen & 8) == 0) {
                        throw new MissingFieldException("daysAhead");
                    } else {
                        this.daysAhead = daysAhead;
                        if ((seen & 16) == 0) {
                            throw new MissingFieldException("allowTimeInput");
                        } else {
                            this.allowTimeInput = allowTimeInput;
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits each field with the primitive encoder that matches its type, at the index the
     * descriptor registered for it.
     */
    public static final void write(SickNoteSettings self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkParameterIsNotNull(self, "self");
        Intrinsics.checkParameterIsNotNull(output, "output");
        Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.descriptionText);
        output.encodeBooleanElement(serialDesc, 1, self.isEnabled);
        output.encodeBooleanElement(serialDesc, 2, self.isRemarksEnabled);
        output.encodeIntElement(serialDesc, 3, self.daysAhead);
        output.encodeBooleanElement(serialDesc, 4, self.allowTimeInput);
    }

    public final boolean getAllowTimeInput() {
        return this.allowTimeInput;
    }

    public final int getDaysAhead() {
        return this.daysAhead;
    }

    public final String getDescriptionText() {
        return this.descriptionText;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    public final boolean isRemarksEnabled() {
        return this.isRemarksEnabled;
    }

    public static final class Serializer implements GeneratedSerializer {
        /**
         * Single shared instance, assigned in the static block together with the descriptor.
         */
        public static final Serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            this.patch(decoder, (SickNoteSettings) old);
            throw null;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // Element serializers in index order: String, Boolean, Boolean, Int, Boolean, matching
            // the encode calls in write.
            return new KSerializer[]{StringSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE, IntSerializer.INSTANCE, BooleanSerializer.INSTANCE};
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            this.serialize(encoder, (SickNoteSettings) obj);
        }

        @Override
        public SickNoteSettings deserialize(Decoder decoder) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            String descriptionText;
            boolean isEnabled;
            int daysAhead;
            boolean allowTimeInput;
            boolean isRemarksEnabled;
            int seen;
            if (!input.decodeSequentially()) {
                descriptionText = null;
                isEnabled = false;
                daysAhead = 0;
                allowTimeInput = false;
                isRemarksEnabled = false;
                seen = 0;

                while (true) {
                    // -1 means the structure has no further elements.
                    int index = input.decodeElementIndex(desc);
                    if (index == -1) {
                        break;
                    }

                    switch (index) {
                        case 0:
                            // A repeated element overwrites the earlier value and sets the same
                            // bit again.
                            descriptionText = input.decodeStringElement(desc, 0);
                            seen |= 1;
                            continue;
                        case 1:
                            isEnabled = input.decodeBooleanElement(desc, 1);
                            seen |= 2;
                            continue;
                        case 2:
                            isRemarksEnabled = input.decodeBooleanElement(desc, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            daysAhead = input.decodeIntElement(desc, 3);
                            seen |= 8;
                            continue;
                        case 4:
                            allowTimeInput = input.decodeBooleanElement(desc, 4);
                            seen |= 16;
                            continue;
                        default:
                            // Any index other than 0 to 4 ends decoding with
                            // UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                // The reads follow index order, not the order the locals were declared in:
                // isRemarksEnabled at index 2 comes before daysAhead at index 3.
                descriptionText = input.decodeStringElement(desc, 0);
                isEnabled = input.decodeBooleanElement(desc, 1);
                isRemarksEnabled = input.decodeBooleanElement(desc, 2);
                daysAhead = input.decodeIntElement(desc, 3);
                allowTimeInput = input.decodeBooleanElement(desc, 4);
                // All presence bits are set because sequential input supplies every element.
                seen = Integer.MAX_VALUE;
            }

            input.endStructure(desc);
            // Arguments are passed in constructor parameter order, which matches the index order
            // of the presence bits.
            return new SickNoteSettings(seen, descriptionText, isEnabled, isRemarksEnabled, daysAhead, allowTimeInput, null);
        }

        public SickNoteSettings patch(Decoder decoder, SickNoteSettings old) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            Intrinsics.checkParameterIsNotNull(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        /**
         * Opens a structure with the shared descriptor, writes through write, then closes it; each
         * begin needs a matching end.
         */
        public void serialize(Encoder encoder, SickNoteSettings value) {
            Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            Intrinsics.checkParameterIsNotNull(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            SickNoteSettings.write(value, output, desc);
            output.endStructure(desc);
        }

        private Serializer() {
        }

        static {
            // Five required elements (false means not optional), registered in the order that
            // defines indices 0 to 4.
            Serializer instance = new SickNoteSettings.Serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.SickNoteSettings", instance, 5);
            descriptorBuilder.addElement("descriptionText", false);
            descriptorBuilder.addElement("isEnabled", false);
            descriptorBuilder.addElement("isRemarksEnabled", false);
            descriptorBuilder.addElement("daysAhead", false);
            descriptorBuilder.addElement("allowTimeInput", false);
            descriptor = descriptorBuilder;
        }
    }
}
