/*
 * Holds class register data (a student list, lesson times, two feature flags and a list of
 * suggested subjects for lesson notes) and converts it to and from any kotlinx.serialization
 * format. ClassRegisterInfoSerializer.deserialize reads the five elements and records each one in
 * a bit mask. It then hands the values and the mask to the marker constructor, which throws
 * MissingFieldException for a missing required element and puts an empty list in place of a
 * missing subject list. Encoding goes the other way through writeSelf. The descriptor built in the
 * serializer's static block fixes the element indexes 0 to 4 that both directions share.
 */
package de.evsadex.esisandroid.classregister;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.util.List;

/**
 * Every field is final and the getters return the stored lists themselves, so all callers share
 * the same list objects.
 */
public final class ClassRegisterInfo {
    /**
     * The only companion instance; its serializer() returns the shared
     * ClassRegisterInfoSerializer.INSTANCE, and the null argument just selects the public
     * constructor.
     */
    public static final Companion Companion = new Companion(null);
    // Kotlin callers name the serializer as X.serializer(), which reaches no Java companion.
    public static kotlinx.serialization.KSerializer<ClassRegisterInfo> serializer() { return Companion.serializer(); }
    /**
     * Element 0, required; read and written through an ArrayListSerializer wrapping
     * Student.StudentSerializer.INSTANCE.
     */
    private final List<Student> students;
    /**
     * Element 1, required; uses an ArrayListSerializer wrapping
     * LessonTime.LessonTimeSerializer.INSTANCE.
     */
    private final List<LessonTime> lessonTimes;
    /**
     * Element 2, a required boolean.
     */
    private final boolean enableLessonNotes;
    /**
     * Element 3, a required boolean.
     */
    private final boolean canSeePastAbsentees;
    /**
     * Element 4, the only optional element; an empty list means "not sent" both when decoding and
     * when encoding.
     */
    private final List<String> lessonNotesSuggestedSubjects;

    // Used by the serializer; each bit of seen marks a decoded field
    public ClassRegisterInfo(int seen, List<Student> students, List<LessonTime> lessonTimes, boolean enableLessonNotes, boolean canSeePastAbsentees, List<String> lessonNotesSuggestedSubjects, SerializationConstructorMarker marker) {
        // Checks run in index order, so when several elements are missing the exception names the
        // lowest one. For example, seen = 0b1010 (only lessonTimes and canSeePastAbsentees
        // present) fails on "students".
        if ((seen & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("students");
        } else {
            this.students = students;
            if ((seen & 2) == 0) {
                throw new kotlinx.serialization.MissingFieldException("lessonTimes");
            } else {
                this.lessonTimes = lessonTimes;
                if ((seen & 4) == 0) {
                    throw new kotlinx.serialization.MissingFieldException("enableLessonNotes");
                } else {
                    this.enableLessonNotes = enableLessonNotes;
                    if ((seen & 8) == 0) {
                        throw new kotlinx.serialization.MissingFieldException("canSeePastAbsentees");
                    } else {
                        this.canSeePastAbsentees = canSeePastAbsentees;
                        // Bit 16 marks the optional subject list; when it is absent, the result of
                        // kotlin.collections.CollectionsKt.emptyList() is used instead.
                        if ((seen & 16) != 0) {
                            this.lessonNotesSuggestedSubjects = lessonNotesSuggestedSubjects;
                        } else {
                            // Example: seen = 15 sets bits 1, 2, 4 and 8 but not 16, so this
                            // branch runs. With seen = 31 or Integer.MAX_VALUE, the decoded list
                            // is kept.
                            this.lessonNotesSuggestedSubjects = kotlin.collections.CollectionsKt.emptyList();
                        }

                    }
                }
            }
        }
    }

    /**
     * Writes the elements in index order into an encoder whose structure the caller has already
     * opened and will close, as serialize does. Elements 0 to 3 are always written.
     */
    public static final void writeSelf(ClassRegisterInfo self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        output.encodeSerializableElement(serialDesc, 0, new kotlinx.serialization.internal.ArrayListSerializer<>(Student.StudentSerializer.INSTANCE), self.students);
        output.encodeSerializableElement(serialDesc, 1, new kotlinx.serialization.internal.ArrayListSerializer<>(LessonTime.LessonTimeSerializer.INSTANCE), self.lessonTimes);
        output.encodeBooleanElement(serialDesc, 2, self.enableLessonNotes);
        output.encodeBooleanElement(serialDesc, 3, self.canSeePastAbsentees);
        // The optional list is written when it differs from the default or defaults are encoded
        if (!kotlin.jvm.internal.Intrinsics.areEqual(self.lessonNotesSuggestedSubjects, kotlin.collections.CollectionsKt.emptyList()) || output.shouldEncodeElementDefault(serialDesc, 4)) {
            // List equality makes any empty list equal to emptyList(), so an empty subject list is
            // left out unless the format asks for defaults; decoding then restores it as empty.
            output.encodeSerializableElement(serialDesc, 4, new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE), self.lessonNotesSuggestedSubjects);
        }
    }

    public final List<Student> getStudents() {
        return this.students;
    }

    public final List<LessonTime> getLessonTimes() {
        return this.lessonTimes;
    }

    public final boolean getEnableLessonNotes() {
        return this.enableLessonNotes;
    }

    public final boolean getCanSeePastAbsentees() {
        return this.canSeePastAbsentees;
    }

    public final List<String> getLessonNotesSuggestedSubjects() {
        return this.lessonNotesSuggestedSubjects;
    }

    /**
     * Holds serializer(), which returns the single shared serializer instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<ClassRegisterInfo> serializer() {
            return ClassRegisterInfo.ClassRegisterInfoSerializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton: INSTANCE and descriptor are static, and the private constructor keeps
     * INSTANCE the only instance. INSTANCE is declared before the static block, so it already
     * exists when the block passes it to the descriptor.
     */
    public static final class ClassRegisterInfoSerializer implements GeneratedSerializer {
        public static final ClassRegisterInfoSerializer INSTANCE = new ClassRegisterInfoSerializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        public ClassRegisterInfo patch(kotlinx.serialization.Decoder decoder, ClassRegisterInfo old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            // The order must match descriptor indexes 0 to 4: two list serializers, two boolean
            // serializers, then a list of strings.
            return new kotlinx.serialization.KSerializer[]{new kotlinx.serialization.internal.ArrayListSerializer<>(Student.StudentSerializer.INSTANCE), new kotlinx.serialization.internal.ArrayListSerializer<>(LessonTime.LessonTimeSerializer.INSTANCE), kotlinx.serialization.internal.BooleanSerializer.INSTANCE, kotlinx.serialization.internal.BooleanSerializer.INSTANCE, new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE)};
        }

        @Override
        public ClassRegisterInfo deserialize(kotlinx.serialization.Decoder decoder) {
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            // beginStructure here is paired with endStructure after all elements are read; the
            // returned CompositeDecoder supplies every element in between.
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(desc);
            List students;
            List lessonTimes;
            boolean canSeePastAbsentees;
            List lessonNotesSuggestedSubjects;
            boolean enableLessonNotes;
            // The bit for element index n is 1 << n: 1, 2, 4, 8 and 16 for indexes 0 to 4. The
            // constructor checks these bits.
            int seen;
            // When input.decodeSequentially() is false, fields can arrive in any order; the loop reads indexes
            // until -1 and rejects any index above 4.
            if (!input.decodeSequentially()) {
                // These start values matter only for elements that never arrive. The constructor
                // then throws for a missing required element, and a missing element 4 becomes an
                // empty list instead of this null.
                students = null;
                lessonTimes = null;
                lessonNotesSuggestedSubjects = null;
                canSeePastAbsentees = false;
                enableLessonNotes = false;
                seen = 0;

                loop:
                while (true) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case -1:
                            break loop;
                        case 0:
                            kotlinx.serialization.internal.ArrayListSerializer studentsSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(Student.StudentSerializer.INSTANCE);
                            // A repeated index 0 merges into the list already read, through
                            // updateSerializableElement with the earlier value; the first
                            // occurrence is decoded fresh.
                            students = (List) ((seen & 1) != 0 ? input.updateSerializableElement(desc, 0, studentsSerializer, students) : input.decodeSerializableElement(desc, 0, studentsSerializer));
                            seen |= 1;
                            break;
                        case 1:
                            kotlinx.serialization.internal.ArrayListSerializer lessonTimesSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(LessonTime.LessonTimeSerializer.INSTANCE);
                            // Same merge-on-repeat rule as for students, with the LessonTime list.
                            lessonTimes = (List) ((seen & 2) != 0 ? input.updateSerializableElement(desc, 1, lessonTimesSerializer, lessonTimes) : input.decodeSerializableElement(desc, 1, lessonTimesSerializer));
                            seen |= 2;
                            break;
                        case 2:
                            // A repeated boolean overwrites the earlier value; the bit is set
                            // either way.
                            enableLessonNotes = input.decodeBooleanElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            canSeePastAbsentees = input.decodeBooleanElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            kotlinx.serialization.internal.ArrayListSerializer subjectsSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE);
                            // Same merge-on-repeat rule for the optional subject list; setting bit
                            // 16 keeps the constructor from replacing the list with an empty one.
                            lessonNotesSuggestedSubjects = (List) ((seen & 16) != 0 ? input.updateSerializableElement(desc, 4, subjectsSerializer, lessonNotesSuggestedSubjects) : input.decodeSerializableElement(desc, 4, subjectsSerializer));
                            seen |= 16;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                // Sequential decoding reads every field
                students = (List) input.decodeSerializableElement(desc, 0, new kotlinx.serialization.internal.ArrayListSerializer<>(Student.StudentSerializer.INSTANCE));
                lessonTimes = (List) input.decodeSerializableElement(desc, 1, new kotlinx.serialization.internal.ArrayListSerializer<>(LessonTime.LessonTimeSerializer.INSTANCE));
                enableLessonNotes = input.decodeBooleanElement(desc, 2);
                canSeePastAbsentees = input.decodeBooleanElement(desc, 3);
                lessonNotesSuggestedSubjects = input.decodeSerializableElement(desc, 4, new kotlinx.serialization.internal.ArrayListSerializer<>(StringSerializer.INSTANCE));
                // Integer.MAX_VALUE has every low bit set, so all five presence checks in the
                // constructor pass.
                seen = Integer.MAX_VALUE;
            }

            input.endStructure(desc);
            // The null marker only selects the mask-checking constructor overload.
            return new ClassRegisterInfo(seen, students, lessonTimes, enableLessonNotes, canSeePastAbsentees, lessonNotesSuggestedSubjects, null);
        }

        public void serialize(kotlinx.serialization.Encoder encoder, ClassRegisterInfo value) {
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(desc);
            // Encoding runs through writeSelf between the beginStructure and endStructure calls,
            // so element order and the optional-element rule live in one place.
            ClassRegisterInfo.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            // Bridge for the untyped interface method; a value of any other type fails with
            // ClassCastException.
            serialize(encoder, (ClassRegisterInfo) value);
        }

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            patch(decoder, (ClassRegisterInfo) old);
            throw null;
        }

        private ClassRegisterInfoSerializer() {
        }

        static {
            // The order of addElement calls sets the indexes 0 to 4 used by writeSelf and
            // deserialize. The second argument marks an element optional, and only
            // lessonNotesSuggestedSubjects has true; the 5 passed here is the element count.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.classRegister.ClassRegisterClassInfo", INSTANCE, 5);
            classDescriptor.addElement("students", false);
            classDescriptor.addElement("lessonTimes", false);
            classDescriptor.addElement("enableLessonNotes", false);
            classDescriptor.addElement("canSeePastAbsentees", false);
            classDescriptor.addElement("lessonNotesSuggestedSubjects", true);
            descriptor = classDescriptor;
        }
    }
}
