/*
 * Stores an account's saved login data as four required strings (a school id, a login token, and
 * the last school name and mail) that kotlinx.serialization can write and read back. The plain
 * constructor rejects null for any of them. Decoding goes through Serializer, which reads elements
 * 0 to 3, records each one read in a bit mask, and builds the object through the marker
 * constructor, which throws MissingFieldException for the first absent element. The descriptor,
 * write, childSerializers and deserialize must keep the same element order.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

public final class UserInfoConfig {
    private final String schoolId;
    private final String loginToken;
    private final String lastSchoolName;
    private final String lastMail;

    /**
     * checkParameterIsNotNull throws for a null argument and names the parameter in the message;
     * empty strings are accepted.
     */
    public UserInfoConfig(String schoolId, String loginToken, String lastSchoolName, String lastMail) {
        Intrinsics.checkParameterIsNotNull(schoolId, "schoolId");
        Intrinsics.checkParameterIsNotNull(loginToken, "loginToken");
        Intrinsics.checkParameterIsNotNull(lastSchoolName, "lastSchoolName");
        Intrinsics.checkParameterIsNotNull(lastMail, "lastMail");
        this.schoolId = schoolId;
        this.loginToken = loginToken;
        this.lastSchoolName = lastSchoolName;
        this.lastMail = lastMail;
    }

    // Deserialization constructor: each bit of seen marks a field that was present.
    public UserInfoConfig(int seen, String schoolId, String loginToken, String lastSchoolName, String lastMail, SerializationConstructorMarker serializationConstructorMarker) {
        // Presence bits are 1, 2, 4 and 8 for indices 0 to 3; for example seen = 5 holds bits 1
        // and 4, so the check for loginToken fails first.
        if ((seen & 1) == 0) {
            throw new MissingFieldException("schoolId");
        } else {
            this.schoolId = schoolId;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("loginToken");
            } else {
                this.loginToken = loginToken;
                if ((seen & 4) == 0) {
                    throw new MissingFieldException("lastSchoolName");
                } else {
                    this.lastSchoolName = lastSchoolName;
                    if ((seen & 8) == 0) {
                        throw new MissingFieldException("lastMail");
                    } else {
                        this.lastMail = lastMail;
                    }
                }
            }
        }
    }

    /**
     * All four values are written as string elements at the indices the descriptor registered, in
     * the same order deserialize expects.
     */
    public static final void write(UserInfoConfig self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkParameterIsNotNull(self, "self");
        Intrinsics.checkParameterIsNotNull(output, "output");
        Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.schoolId);
        output.encodeStringElement(serialDesc, 1, self.loginToken);
        output.encodeStringElement(serialDesc, 2, self.lastSchoolName);
        output.encodeStringElement(serialDesc, 3, self.lastMail);
    }

    public final String getLastMail() {
        return this.lastMail;
    }

    public final String getLastSchoolName() {
        return this.lastSchoolName;
    }

    public final String getLoginToken() {
        return this.loginToken;
    }

    public final String getSchoolId() {
        return this.schoolId;
    }

    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            this.patch(decoder, (UserInfoConfig) old);
            throw null;
        }

        @Override
        public KSerializer<?>[] childSerializers() {
            // One StringSerializer per element, in index order.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            this.serialize(encoder, (UserInfoConfig) obj);
        }

        @Override
        public UserInfoConfig deserialize(Decoder decoder) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            String loginToken;
            String schoolId;
            String lastSchoolName;
            String lastMail;
            int seen;
            // Non-sequential input may carry the elements in any order or leave some out; the null
            // starting values are rejected by the constructor through the mask.
            if (!input.decodeSequentially()) {
                schoolId = null;
                loginToken = null;
                lastSchoolName = null;
                lastMail = null;
                seen = 0;

                while (true) {
                    // -1 means no more elements.
                    int index = input.decodeElementIndex(desc);
                    if (index == -1) {
                        break;
                    }

                    // There is no default branch: each known index continues the loop, so only an
                    // unknown index falls past the switch to the UnknownFieldException below it.
                    switch (index) {
                        case 0:
                            schoolId = input.decodeStringElement(desc, 0);
                            seen |= 1;
                            continue;
                        case 1:
                            // A repeated element overwrites the earlier value and sets the same
                            // bit again.
                            loginToken = input.decodeStringElement(desc, 1);
                            seen |= 2;
                            continue;
                        case 2:
                            lastSchoolName = input.decodeStringElement(desc, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            lastMail = input.decodeStringElement(desc, 3);
                            seen |= 8;
                            continue;
                    }

                    throw new UnknownFieldException(index);
                }
            } else {
                schoolId = input.decodeStringElement(desc, 0);
                loginToken = input.decodeStringElement(desc, 1);
                lastSchoolName = input.decodeStringElement(desc, 2);
                lastMail = input.decodeStringElement(desc, 3);
                // Sequential input supplies every element, so all presence bits are set.
                seen = Integer.MAX_VALUE;
            }

            input.endStructure(desc);
            // Uses the marker constructor, not the plain one, so presence is checked through the
            // mask instead of by null checks.
            return new UserInfoConfig(seen, schoolId, loginToken, lastSchoolName, lastMail, null);
        }

        public UserInfoConfig patch(Decoder decoder, UserInfoConfig old) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            Intrinsics.checkParameterIsNotNull(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        /**
         * Opens a structure, writes through write, then closes it with the same descriptor.
         */
        public void serialize(Encoder encoder, UserInfoConfig value) {
            Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            Intrinsics.checkParameterIsNotNull(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            UserInfoConfig.write(value, output, desc);
            output.endStructure(desc);
        }

        private Serializer() {
        }

        static {
            Serializer instance = new UserInfoConfig.Serializer();
            INSTANCE = instance;
            // Four required elements whose order of addition defines indices 0 to 3.
            PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.UserInfoConfig", instance, 4);
            descriptorBuilder.addElement("schoolId", false);
            descriptorBuilder.addElement("loginToken", false);
            descriptorBuilder.addElement("lastSchoolName", false);
            descriptorBuilder.addElement("lastMail", false);
            descriptor = descriptorBuilder;
        }
    }
}
