package de.evsadex.esisandroid.classregister;

import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

import java.util.List;

/**
 * Decoded class register settings: the students, the lesson times, two feature flags and an
 * optional list of suggested subjects.
 */
public final class ClassRegisterInfo {
    public static final Companion Companion = new Companion(null);
    private final List<Student> students;
    private final List<LessonTime> lessonTimes;
    private final boolean enableLessonNotes;
    private final boolean canSeePastAbsentees;
    private final List<String> lessonNotesSuggestedSubjects;

    // Used by the serializer; each bit of seen marks a decoded field
    public ClassRegisterInfo(int seen, List<Student> students, List<LessonTime> lessonTimes, boolean enableLessonNotes, boolean canSeePastAbsentees, List<String> lessonNotesSuggestedSubjects, t marker) {
        // Bits 1, 2, 4 and 8 stand for the four required fields; if any is clear, construction
        // fails and names the missing field.
        if ((seen & 1) == 0) {
            throw new h.a.j("students");
        } else {
            this.students = students;
            if ((seen & 2) == 0) {
                throw new h.a.j("lessonTimes");
            } else {
                this.lessonTimes = lessonTimes;
                if ((seen & 4) == 0) {
                    throw new h.a.j("enableLessonNotes");
                } else {
                    this.enableLessonNotes = enableLessonNotes;
                    if ((seen & 8) == 0) {
                        throw new h.a.j("canSeePastAbsentees");
                    } else {
                        this.canSeePastAbsentees = canSeePastAbsentees;
                        // Bit 16 marks the optional subject list; when it is absent, the result of
                        // g.t.h_2.c() is used instead.
                        if ((seen & 16) != 0) {
                            this.lessonNotesSuggestedSubjects = lessonNotesSuggestedSubjects;
                        } else {
                            this.lessonNotesSuggestedSubjects = g.t.h_2.c();
                        }

                    }
                }
            }
        }
    }

    /**
     * Writes fields by index 0 to 4, in the same order as the descriptor. The indexes have to
     * match those in the decoder.
     */
    public static final void writeSelf(ClassRegisterInfo self, h.a.b_2 output, h.a.n serialDesc) {
        output.j(serialDesc, 0, new h.a.d0.e_2<>(Student.StudentSerializer.INSTANCE), self.students);
        output.j(serialDesc, 1, new h.a.d0.e_2<>(LessonTime.LessonTimeSerializer.INSTANCE), self.lessonTimes);
        output.k(serialDesc, 2, self.enableLessonNotes);
        output.k(serialDesc, 3, self.canSeePastAbsentees);
        // The optional list is written when it differs from the default or defaults are encoded
        if (!g.y.d.o.a(self.lessonNotesSuggestedSubjects, g.t.h_2.c()) || output.D(serialDesc, 4)) {
            output.j(serialDesc, 4, new h.a.d0.e_2<>(h1.b), self.lessonNotesSuggestedSubjects);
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

    public static final class Companion {
        private Companion() {
        }

        public Companion(g.y.d.j marker) {
            this();
        }

        public final h.a.i_2<ClassRegisterInfo> serializer() {
            return ClassRegisterInfo.ClassRegisterInfoSerializer.INSTANCE;
        }
    }

    public static final class ClassRegisterInfoSerializer implements v {
        public static final ClassRegisterInfoSerializer INSTANCE = new ClassRegisterInfoSerializer();
        private static final h.a.n descriptor;

        /**
         * Patching is not supported; the call never returns normally.
         */
        public ClassRegisterInfo patch(h.a.c_2 decoder, ClassRegisterInfo old) {
            v.a.a(this, decoder, old);
            throw null;
        }

        @Override
        public h.a.i_2<?>[] c() {
            // Child serializers are listed in field index order: two lists of objects, two
            // booleans and a list of strings.
            return new h.a.i_2[]{new h.a.d0.e_2<>(Student.StudentSerializer.INSTANCE), new h.a.d0.e_2<>(LessonTime.LessonTimeSerializer.INSTANCE), h.a.d0.h_2.b, h.a.d0.h_2.b, new h.a.d0.e_2<>(h1.b)};
        }

        @Override
        public ClassRegisterInfo d(h.a.c_2 decoder) {
            h.a.n desc = descriptor;
            h.a.a input = decoder.c(desc);
            List students;
            List lessonTimes;
            boolean canSeePastAbsentees;
            List lessonNotesSuggestedSubjects;
            boolean enableLessonNotes;
            int seen;
            // When input.D() is false, fields can arrive in any order; the loop reads indexes
            // until -1 and rejects any index above 4.
            if (!input.D()) {
                students = null;
                lessonTimes = null;
                lessonNotesSuggestedSubjects = null;
                canSeePastAbsentees = false;
                enableLessonNotes = false;
                seen = 0;

                loop:
                while (true) {
                    int index = input.k(desc);
                    switch (index) {
                        case -1:
                            break loop;
                        case 0:
                            h.a.d0.e_2 studentsSerializer = new h.a.d0.e_2<>(Student.StudentSerializer.INSTANCE);
                            // A repeated field is merged into the value decoded earlier rather
                            // than decoded fresh.
                            students = (List) ((seen & 1) != 0 ? input.A(desc, 0, studentsSerializer, students) : input.h(desc, 0, studentsSerializer));
                            seen |= 1;
                            break;
                        case 1:
                            h.a.d0.e_2 lessonTimesSerializer = new h.a.d0.e_2<>(LessonTime.LessonTimeSerializer.INSTANCE);
                            lessonTimes = (List) ((seen & 2) != 0 ? input.A(desc, 1, lessonTimesSerializer, lessonTimes) : input.h(desc, 1, lessonTimesSerializer));
                            seen |= 2;
                            break;
                        case 2:
                            enableLessonNotes = input.i(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            canSeePastAbsentees = input.i(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            h.a.d0.e_2 subjectsSerializer = new h.a.d0.e_2<>(h1.b);
                            lessonNotesSuggestedSubjects = (List) ((seen & 16) != 0 ? input.A(desc, 4, subjectsSerializer, lessonNotesSuggestedSubjects) : input.h(desc, 4, subjectsSerializer));
                            seen |= 16;
                            break;
                        default:
                            throw new z(index);
                    }
                }
            } else {
                // Sequential decoding reads every field
                students = input.h(desc, 0, new h.a.d0.e_2<>(Student.StudentSerializer.INSTANCE));
                lessonTimes = input.h(desc, 1, new h.a.d0.e_2<>(LessonTime.LessonTimeSerializer.INSTANCE));
                enableLessonNotes = input.i(desc, 2);
                canSeePastAbsentees = input.i(desc, 3);
                lessonNotesSuggestedSubjects = input.h(desc, 4, new h.a.d0.e_2<>(h1.b));
                // All bits are set because every field was read, so the constructor's checks
                // always pass.
                seen = Integer.MAX_VALUE;
            }

            // The structure is closed before construction, so a missing-field failure happens only
            // after all input is consumed.
            input.d(desc);
            return new ClassRegisterInfo(seen, students, lessonTimes, enableLessonNotes, canSeePastAbsentees, lessonNotesSuggestedSubjects, null);
        }

        public void serialize(h.a.g_2 encoder, ClassRegisterInfo value) {
            h.a.n desc = descriptor;
            h.a.b_2 output = encoder.c(desc);
            ClassRegisterInfo.writeSelf(value, output, desc);
            output.d(desc);
        }

        @Override
        public void e(h.a.g_2 encoder, Object value) {
            serialize(encoder, (ClassRegisterInfo) value);
        }

        @Override
        public h.a.n a() {
            return descriptor;
        }

        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            patch(decoder, (ClassRegisterInfo) old);
            throw null;
        }

        private ClassRegisterInfoSerializer() {
        }

        static {
            // The serial name given here is the one used for encoding; it differs from this
            // class's Java name. The 5 must equal the number of elements added below.
            w0 classDescriptor = new c1("de.evsadex.esisandroid.model.classRegister.ClassRegisterClassInfo", INSTANCE, 5);
            classDescriptor.i("students", false);
            classDescriptor.i("lessonTimes", false);
            classDescriptor.i("enableLessonNotes", false);
            classDescriptor.i("canSeePastAbsentees", false);
            // Only lessonNotesSuggestedSubjects is marked optional, which matches the default in
            // the constructor.
            classDescriptor.i("lessonNotesSuggestedSubjects", true);
            descriptor = classDescriptor;
        }
    }
}
