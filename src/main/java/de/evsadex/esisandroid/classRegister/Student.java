package de.evsadex.esisandroid.classregister;

import h.a.d0.c0;
import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.u0;
import h.a.d0.v;
import h.a.t;
import h.a.z;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A student and the absences that decide the attendance status at a given time.
 */
public final class Student {
    public static final Companion Companion = new Companion(null);
    private final List<ClassRegisterAbsence> absences;
    private final String studentClass;
    private final Integer studentId;
    private final String studentName;

    // Used by the generated deserializer; each bit of seenFields marks a decoded property.
    public Student(int seenFields, Integer studentId, String studentName, String studentClass, List<ClassRegisterAbsence> absences, t marker) {
        // All four properties, including the nullable studentId, must be present in the payload.
        if ((seenFields & 1) == 0) {
            throw new h.a.j("studentID");
        }
        this.studentId = studentId;
        if ((seenFields & 2) == 0) {
            throw new h.a.j("studentName");
        }
        this.studentName = studentName;
        if ((seenFields & 4) == 0) {
            throw new h.a.j("studentClass");
        }
        this.studentClass = studentClass;
        if ((seenFields & 8) == 0) {
            throw new h.a.j("absences");
        }
        this.absences = absences;
    }

    /**
     * studentId is the only argument allowed to be null.
     */
    public Student(Integer studentId, String studentName, String studentClass, List<ClassRegisterAbsence> absences) {
        g.y.d.o.c(studentName, "studentName");
        g.y.d.o.c(studentClass, "studentClass");
        g.y.d.o.c(absences, "absences");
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
     * Combines the status of every absence at the given time; with no absences the student counts
     * as present.
     */
    public final AttendanceStatus statusAt(Date time) {
        g.y.d.o.c(time, "time");
        List<ClassRegisterAbsence> absenceList = this.absences;
        Collection statuses = new ArrayList(g.t.h_2.j(absenceList, 10));
        for (ClassRegisterAbsence absence : absenceList) {
            statuses.add(absence.getPresenceAt(time));
        }
        List statusList = (List) statuses;
        // An unexpectedPresent entry wins over any absence and is reported as plain present.
        if (statusList.contains(AttendanceStatus.unexpectedPresent)) {
            return AttendanceStatus.present;
        }
        // Excused absence takes precedence over unexcused when both occur.
        if (statusList.contains(AttendanceStatus.excusedNotPresent)) {
            return AttendanceStatus.excusedNotPresent;
        }
        if (statusList.contains(AttendanceStatus.unexcusedNotPresent)) {
            return AttendanceStatus.unexcusedNotPresent;
        }
        return AttendanceStatus.present;
    }

    public static final class StudentSerializer implements v {
        public static final StudentSerializer INSTANCE = new StudentSerializer();
        private static final h.a.n descriptor;

        private StudentSerializer() {
        }

        static {
            // The wire key is "studentID" with capital ID, unlike the Java field name.
            c1 classDescriptor = new c1("de.evsadex.esisandroid.model.classRegister.ClassRegisterStudent", INSTANCE, 4);
            classDescriptor.i("studentID", false);
            classDescriptor.i("studentName", false);
            classDescriptor.i("studentClass", false);
            classDescriptor.i("absences", false);
            descriptor = classDescriptor;
        }

        @Override
        public h.a.n a() {
            return descriptor;
        }

        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            patchOld(decoder, (Student) old);
            throw null;
        }

        public void write(h.a.g_2 encoder, Student value) {
            g.y.d.o.c(encoder, "encoder");
            g.y.d.o.c(value, "value");
            h.a.n desc = descriptor;
            h.a.b_2 output = encoder.c(desc);
            Student.writeSelf(value, output, desc);
            output.d(desc);
        }

        @Override
        public void e(h.a.g_2 encoder, Object value) {
            write(encoder, (Student) value);
        }

        @Override
        public h.a.i_2<?>[] c() {
            c0 intSerializer = c0.b;
            h1 stringSerializer = h1.b;
            // studentId is wrapped as a nullable int serializer, so a JSON null is accepted.
            return new h.a.i_2[]{u0.a(intSerializer), stringSerializer, stringSerializer, new h.a.d0.e_2<>(ClassRegisterAbsence.ClassRegisterAbsenceSerializer.INSTANCE)};
        }

        @Override
        public Student d(h.a.c_2 decoder) {
            g.y.d.o.c(decoder, "decoder");
            h.a.n desc = descriptor;
            h.a.a input = decoder.c(desc);
            List absences = null;
            String studentName = null;
            String studentClass = null;
            Integer studentId = null;
            int i = 0;
            if (input.D()) {
                // Nullable values are read through g rather than q.
                studentId = (Integer) input.g(desc, 0, c0.b);
                studentName = input.q(desc, 1);
                studentClass = input.q(desc, 2);
                absences = (List) input.h(desc, 3, new h.a.d0.e_2<>(ClassRegisterAbsence.ClassRegisterAbsenceSerializer.INSTANCE));
                i = Integer.MAX_VALUE;
            } else {
                while (true) {
                    int k = input.k(desc);
                    if (k == -1) {
                        break;
                    }
                    String value;
                    if (k == 0) {
                        c0 intSerializer = c0.b;
                        // A repeated studentId entry is decoded with the previous value passed in.
                        if ((i & 1) != 0) {
                            studentId = (Integer) input.H(desc, 0, intSerializer, studentId);
                        } else {
                            studentId = (Integer) input.g(desc, 0, intSerializer);
                        }
                        i |= 1;
                    } else if (k == 1) {
                        value = input.q(desc, 1);
                        i |= 2;
                        studentName = value;
                    } else if (k == 2) {
                        value = input.q(desc, 2);
                        i |= 4;
                        studentClass = value;
                    } else if (k != 3) {
                        throw new z(k);
                    } else {
                        h.a.d0.e_2 listSerializer = new h.a.d0.e_2<>(ClassRegisterAbsence.ClassRegisterAbsenceSerializer.INSTANCE);
                        // A repeated absences entry is merged with the list already read.
                        if ((i & 8) != 0) {
                            absences = (List) input.A(desc, 3, listSerializer, absences);
                        } else {
                            absences = (List) input.h(desc, 3, listSerializer);
                        }
                        i |= 8;
                    }
                }
            }
            input.d(desc);
            return new Student(i, studentId, studentName, studentClass, absences, null);
        }

        public Student patchOld(h.a.c_2 decoder, Student old) {
            g.y.d.o.c(decoder, "decoder");
            g.y.d.o.c(old, "old");
            v.a.a(this, decoder, old);
            throw null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g.y.d.j marker) {
            this();
        }

        public final h.a.i_2<Student> serializer() {
            return StudentSerializer.INSTANCE;
        }
    }

    public static final void writeSelf(Student self, h.a.b_2 output, h.a.n serialDesc) {
        g.y.d.o.c(self, "self");
        g.y.d.o.c(output, "output");
        g.y.d.o.c(serialDesc, "serialDesc");
        // Written through the nullable serializer so a null studentId is encoded as null.
        output.l(serialDesc, 0, c0.b, self.studentId);
        output.o(serialDesc, 1, self.studentName);
        output.o(serialDesc, 2, self.studentClass);
        output.j(serialDesc, 3, new h.a.d0.e_2<>(ClassRegisterAbsence.ClassRegisterAbsenceSerializer.INSTANCE), self.absences);
    }
}
