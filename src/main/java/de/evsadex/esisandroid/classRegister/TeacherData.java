/*
 * Pairs a teacher's name with a list of class strings, and serializes both with
 * kotlinx.serialization. TeacherDataSerializer.deserialize gathers the two elements with a
 * presence bitmask and hands it to the mask constructor, which throws for any missing one. write
 * goes back out through the static writeSelf. Index 0 is teacherName and index 1 is classes
 * throughout the descriptor, childSerializers, deserialize and writeSelf.
 */
package de.evsadex.esisandroid.classregister;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.util.List;

public final class TeacherData {
    public static final Companion Companion = new Companion(null);
    // Kotlin callers name the serializer as X.serializer(), which reaches no Java companion.
    public static kotlinx.serialization.KSerializer<TeacherData> serializer() { return Companion.serializer(); }
    /**
     * Class identifiers as plain strings, kept as decoded; getClasses returns this same list, not
     * a copy.
     */
    private final List<String> classes;
    private final String teacherName;

    // Used by the generated deserializer; each bit of seenFields marks a decoded property.
    public TeacherData(int seenFields, String teacherName, List<String> classes, SerializationConstructorMarker marker) {
        // Both properties are required in the payload; a missing one throws kotlinx.serialization.MissingFieldException.
        if ((seenFields & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("teacherName");
        }
        this.teacherName = teacherName;
        if ((seenFields & 2) == 0) {
            throw new kotlinx.serialization.MissingFieldException("classes");
        }
        this.classes = classes;
    }

    /**
     * Direct constructor; both arguments are checked non-null with an exception naming the
     * parameter, while the mask constructor checks only presence bits.
     */
    public TeacherData(String teacherName, List<String> classes) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(teacherName, "teacherName");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(classes, "classes");
        this.teacherName = teacherName;
        this.classes = classes;
    }

    public final List<String> getClasses() {
        return this.classes;
    }

    public final String getTeacherName() {
        return this.teacherName;
    }

    /**
     * Stateless serializer for TeacherData; its descriptor is static, so the single INSTANCE can
     * be shared.
     */
    public static final class TeacherDataSerializer implements GeneratedSerializer {
        /**
         * Declared before the static block so the descriptor is built with a non-null owner;
         * reversing the order would pass null.
         */
        public static final TeacherDataSerializer INSTANCE = new TeacherDataSerializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        private TeacherDataSerializer() {
        }

        static {
            // The descriptor uses this serial name rather than the Java class name; the 2 matches
            // the two required elements added below, whose order fixes their indices.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.classRegister.ClassRegisterTeacherData", INSTANCE, 2);
            classDescriptor.addElement("teacherName", false);
            classDescriptor.addElement("classes", false);
            descriptor = classDescriptor;
        }

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            patchOld(decoder, (TeacherData) old);
            throw null;
        }

        /**
         * Opens the structure, writes both elements through writeSelf, then closes it, in that
         * order.
         */
        public void write(kotlinx.serialization.Encoder encoder, TeacherData value) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(desc);
            TeacherData.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            write(encoder, (TeacherData) value);
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new kotlinx.serialization.KSerializer[]{stringSerializer, new kotlinx.serialization.internal.ArrayListSerializer<>(stringSerializer)};
        }

        @Override
        public TeacherData deserialize(kotlinx.serialization.Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(desc);
            String teacherName = null;
            List classes = null;
            int i = 0;
            // A decoder that promises complete, in-order input reads index 0 then index 1
            // directly.
            if (input.decodeSequentially()) {
                teacherName = input.decodeStringElement(desc, 0);
                classes = (List) input.decodeSerializableElement(desc, 1, new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE));
                // All bits set, so both presence checks in the constructor pass.
                i = Integer.MAX_VALUE;
            } else {
                while (true) {
                    // Otherwise indices arrive in any order until the decoder returns -1 for the
                    // end of the structure.
                    int k = input.decodeElementIndex(desc);
                    if (k == -1) {
                        break;
                    }
                    String value;
                    if (k == 0) {
                        value = input.decodeStringElement(desc, 0);
                        i |= 1;
                        teacherName = value;
                    } else if (k != 1) {
                        // Any index other than 0 or 1 is rejected instead of skipped.
                        throw new UnknownFieldException(k);
                    } else {
                        kotlinx.serialization.internal.ArrayListSerializer listSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE);
                        // For a repeated classes element, the earlier list goes to
                        // updateSerializableElement; the first occurrence decodes fresh.
                        if ((i & 2) != 0) {
                            classes = (List) input.updateSerializableElement(desc, 1, listSerializer, classes);
                        } else {
                            classes = (List) input.decodeSerializableElement(desc, 1, listSerializer);
                        }
                        i |= 2;
                    }
                }
            }
            input.endStructure(desc);
            // For example, a payload with only teacherName yields mask 0b01, so the constructor
            // throws MissingFieldException for classes.
            return new TeacherData(i, teacherName, classes, null);
        }

        public TeacherData patchOld(kotlinx.serialization.Decoder decoder, TeacherData old) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }
    }

    /**
     * Stateless companion whose serializer() returns the shared TeacherDataSerializer.INSTANCE.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<TeacherData> serializer() {
            return TeacherDataSerializer.INSTANCE;
        }
    }

    /**
     * Static so the serializer can read private fields; it writes teacherName at index 0 and
     * classes at index 1, the order deserialize expects.
     */
    public static final void writeSelf(TeacherData self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(self, "self");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(output, "output");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.teacherName);
        // The list is written with an ArrayListSerializer of strings, matching what
        // childSerializers declares for index 1.
        output.encodeSerializableElement(serialDesc, 1, new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE), self.classes);
    }
}
