/*
 * Describes one student in the class register, with a kotlinx.serialization serializer and an
 * attendance query. It keeps a nullable id, a name, a class and a list of ClassRegisterAbsence.
 * statusAt asks every absence for its AttendanceStatus at a moment and reduces the answers to one
 * status by fixed priority. StudentSerializer uses the same element order in its descriptor,
 * childSerializers, deserialize and writeSelf. Of the four elements, only the id is nullable.
 */
package de.evsadex.esisandroid.classregister;

import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public final class Student {
    public static final Companion Companion = new Companion(null);
    // Kotlin callers name the serializer as X.serializer(), which reaches no Java companion.
    public static kotlinx.serialization.KSerializer<Student> serializer() { return Companion.serializer(); }
    /**
     * Absence records; statusAt queries every entry, so the list must not hold null elements.
     */
    private final List<ClassRegisterAbsence> absences;
    private final String studentClass;
    /**
     * The only nullable property: the direct constructor accepts null here, and the serializer
     * reads and writes it as a nullable Int.
     */
    private final Integer studentId;
    private final String studentName;

    // Used by the generated deserializer; each bit of seenFields marks a decoded property.
    public Student(int seenFields, Integer studentId, String studentName, String studentClass, List<ClassRegisterAbsence> absences, SerializationConstructorMarker marker) {
        // Bit 1 stands for the element serialized as studentID, which is why the exception names
        // that key rather than the field name studentId.
        if ((seenFields & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("studentID");
        }
        this.studentId = studentId;
        if ((seenFields & 2) == 0) {
            throw new kotlinx.serialization.MissingFieldException("studentName");
        }
        this.studentName = studentName;
        if ((seenFields & 4) == 0) {
            throw new kotlinx.serialization.MissingFieldException("studentClass");
        }
        this.studentClass = studentClass;
        if ((seenFields & 8) == 0) {
            throw new kotlinx.serialization.MissingFieldException("absences");
        }
        this.absences = absences;
    }

    /**
     * Direct constructor; studentId may be null, while name, class and absences are checked
     * non-null with an exception naming the parameter.
     */
    public Student(Integer studentId, String studentName, String studentClass, List<ClassRegisterAbsence> absences) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(studentName, "studentName");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(studentClass, "studentClass");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(absences, "absences");
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentClass = studentClass;
        this.absences = absences;
    }

    public final List<ClassRegisterAbsence> getAbsences() {
        return this.absences;
    }

    public final String getStudentClass() {
        return this.studentClass;
    }

    public final Integer getStudentId() {
        return this.studentId;
    }

    public final String getStudentName() {
        return this.studentName;
    }

    /**
     * Each absence reports its status at time, and the first rule that matches wins. Any
     * unexpectedPresent yields present, then excusedNotPresent, then unexcusedNotPresent;
     * otherwise the result is present. For example, unexcusedNotPresent and excusedNotPresent
     * together give excusedNotPresent.
     */
    public final AttendanceStatus statusAt(Date time) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(time, "time");
        List<ClassRegisterAbsence> absenceList = this.absences;
        // Pre-sizes the status list from the absence list's size; the 10 applies only when the
        // input is not a Collection.
        Collection statuses = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(absenceList, 10));
        for (ClassRegisterAbsence absence : absenceList) {
            statuses.add(absence.getPresenceAt(time));
        }
        List statusList = (List) statuses;
        // An unexpected presence in any record overrides absence statuses from every other record.
        if (statusList.contains(AttendanceStatus.unexpectedPresent)) {
            return AttendanceStatus.present;
        }
        // Excused outranks unexcused when records disagree.
        if (statusList.contains(AttendanceStatus.excusedNotPresent)) {
            return AttendanceStatus.excusedNotPresent;
        }
        if (statusList.contains(AttendanceStatus.unexcusedNotPresent)) {
            return AttendanceStatus.unexcusedNotPresent;
        }
        // Reached when no record reports an absence, including when the absence list is empty.
        return AttendanceStatus.present;
    }

    /**
     * Stateless serializer shared through INSTANCE; the static block below relies on INSTANCE
     * already being assigned.
     */
    public static final class StudentSerializer implements GeneratedSerializer {
        public static final StudentSerializer INSTANCE = new StudentSerializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        private StudentSerializer() {
        }

        static {
            // The 4 matches the addElement calls; their order fixes indices 0 to 3 (studentID,
            // studentName, studentClass, absences), all marked required.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.classRegister.ClassRegisterStudent", INSTANCE, 4);
            classDescriptor.addElement("studentID", false);
            classDescriptor.addElement("studentName", false);
            classDescriptor.addElement("studentClass", false);
            classDescriptor.addElement("absences", false);
            descriptor = classDescriptor;
        }

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            patchOld(decoder, (Student) old);
            throw null;
        }

        /**
         * Opens the structure, writes the four elements through writeSelf, then closes it;
         * endStructure must come last.
         */
        public void write(kotlinx.serialization.Encoder encoder, Student value) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(desc);
            Student.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            write(encoder, (Student) value);
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            IntSerializer intSerializer = IntSerializer.INSTANCE;
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new kotlinx.serialization.KSerializer[]{NullableSerializerKt.makeNullable(intSerializer), stringSerializer, stringSerializer, new kotlinx.serialization.internal.ArrayListSerializer<>(ClassRegisterAbsence.ClassRegisterAbsenceSerializer.INSTANCE)};
        }

        @Override
        public Student deserialize(kotlinx.serialization.Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(desc);
            List absences = null;
            String studentName = null;
            String studentClass = null;
            Integer studentId = null;
            int i = 0;
            if (input.decodeSequentially()) {
                studentId = (Integer) input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE);
                studentName = input.decodeStringElement(desc, 1);
                studentClass = input.decodeStringElement(desc, 2);
                absences = (List) input.decodeSerializableElement(desc, 3, new kotlinx.serialization.internal.ArrayListSerializer<>(ClassRegisterAbsence.ClassRegisterAbsenceSerializer.INSTANCE));
                // Integer.MAX_VALUE marks all four properties as seen, so the in-order path passes
                // every constructor check.
                i = Integer.MAX_VALUE;
            } else {
                while (true) {
                    // The decoder hands out indices in any order until it returns -1 for the end
                    // of the structure.
                    int k = input.decodeElementIndex(desc);
                    if (k == -1) {
                        break;
                    }
                    String value;
                    if (k == 0) {
                        IntSerializer intSerializer = IntSerializer.INSTANCE;
                        // A repeated studentID element is decoded through
                        // updateNullableSerializableElement together with the earlier value.
                        if ((i & 1) != 0) {
                            studentId = (Integer) input.updateNullableSerializableElement(desc, 0, intSerializer, studentId);
                        } else {
                            studentId = (Integer) input.decodeNullableSerializableElement(desc, 0, intSerializer);
                        }
                        // The bit is set even when the decoded id is null: an explicit null counts
                        // as present, and only an absent key fails.
                        i |= 1;
                    } else if (k == 1) {
                        value = input.decodeStringElement(desc, 1);
                        i |= 2;
                        studentName = value;
                    } else if (k == 2) {
                        value = input.decodeStringElement(desc, 2);
                        i |= 4;
                        studentClass = value;
                    } else if (k != 3) {
                        // Indices beyond 3 are rejected with UnknownFieldException.
                        throw new UnknownFieldException(k);
                    } else {
                        kotlinx.serialization.internal.ArrayListSerializer listSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(ClassRegisterAbsence.ClassRegisterAbsenceSerializer.INSTANCE);
                        // For a repeated absences element, the earlier list is passed for
                        // updating; the first occurrence decodes fresh.
                        if ((i & 8) != 0) {
                            absences = (List) input.updateSerializableElement(desc, 3, listSerializer, absences);
                        } else {
                            absences = (List) input.decodeSerializableElement(desc, 3, listSerializer);
                        }
                        i |= 8;
                    }
                }
            }
            input.endStructure(desc);
            // For example, a payload without studentClass leaves mask 0b1011, so construction
            // throws MissingFieldException for studentClass.
            return new Student(i, studentId, studentName, studentClass, absences, null);
        }

        public Student patchOld(kotlinx.serialization.Decoder decoder, Student old) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<Student> serializer() {
            return StudentSerializer.INSTANCE;
        }
    }

    /**
     * Static so the serializer can write private fields; it emits the four elements at indices 0
     * to 3, matching deserialize.
     */
    public static final void writeSelf(Student self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(self, "self");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(output, "output");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        // The nullable encode lets a null studentId be written instead of failing.
        output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.studentId);
        output.encodeStringElement(serialDesc, 1, self.studentName);
        output.encodeStringElement(serialDesc, 2, self.studentClass);
        output.encodeSerializableElement(serialDesc, 3, new kotlinx.serialization.internal.ArrayListSerializer<>(ClassRegisterAbsence.ClassRegisterAbsenceSerializer.INSTANCE), self.absences);
    }
}
