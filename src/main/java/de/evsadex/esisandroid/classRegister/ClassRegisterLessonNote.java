package de.evsadex.esisandroid.classregister;

import h.a.d0.c0;
import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.r;
import h.a.d0.u0;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A single lesson note. Date, time, type and text can change after construction; the other fields
 * are fixed.
 */
public final class ClassRegisterLessonNote {
    public static final Companion Companion = new Companion(null);
    private final Integer noteId;
    private final String className;
    private final String subjectName;
    private String beginDate;
    private String beginTime;
    private NoteType entryType;
    private String noteText;
    private final String entryAuthor;
    private final String entryDate;

    // Used by the serializer; each bit of seen marks a decoded field
    public ClassRegisterLessonNote(int seen, Integer noteId, String className, String subjectName, String beginDate, String beginTime, NoteType entryType, String noteText, String entryAuthor, String entryDate, t marker) {
        // Each of the nine fields is required. Bits 1 through 256 follow the field indexes 0
        // through 8, and a clear bit fails with that field's serial name.
        if ((seen & 1) == 0) {
            // The serial name of noteId is "ID", as set in the descriptor.
            throw new h.a.j("ID");
        } else {
            this.noteId = noteId;
            if ((seen & 2) == 0) {
                throw new h.a.j("className");
            } else {
                this.className = className;
                if ((seen & 4) == 0) {
                    throw new h.a.j("subjectName");
                } else {
                    this.subjectName = subjectName;
                    if ((seen & 8) == 0) {
                        throw new h.a.j("beginDate");
                    } else {
                        this.beginDate = beginDate;
                        if ((seen & 16) == 0) {
                            throw new h.a.j("beginTime");
                        } else {
                            this.beginTime = beginTime;
                            if ((seen & 32) == 0) {
                                throw new h.a.j("entryType");
                            } else {
                                this.entryType = entryType;
                                if ((seen & 64) == 0) {
                                    throw new h.a.j("noteText");
                                } else {
                                    this.noteText = noteText;
                                    if ((seen & 128) == 0) {
                                        throw new h.a.j("entryAuthor");
                                    } else {
                                        this.entryAuthor = entryAuthor;
                                        if ((seen & 256) == 0) {
                                            throw new h.a.j("entryDate");
                                        } else {
                                            this.entryDate = entryDate;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public ClassRegisterLessonNote(Integer noteId, String className, String subjectName, String beginDate, String beginTime, NoteType entryType, String noteText, String entryAuthor, String entryDate) {
        this.noteId = noteId;
        this.className = className;
        this.subjectName = subjectName;
        this.beginDate = beginDate;
        this.beginTime = beginTime;
        this.entryType = entryType;
        this.noteText = noteText;
        this.entryAuthor = entryAuthor;
        this.entryDate = entryDate;
    }

    public static final void writeSelf(ClassRegisterLessonNote self, h.a.b_2 output, h.a.n serialDesc) {
        // noteId goes through the nullable Integer path, so a null ID can be encoded; the other
        // strings use the non-null string encoding.
        output.l(serialDesc, 0, c0.b, self.noteId);
        output.o(serialDesc, 1, self.className);
        output.o(serialDesc, 2, self.subjectName);
        output.o(serialDesc, 3, self.beginDate);
        output.o(serialDesc, 4, self.beginTime);
        // The enum serializer is created with the serial name ClassRegisterLessonNoteType; this
        // must stay in step with c() and the decoder.
        output.j(serialDesc, 5, new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteType", NoteType.values()), self.entryType);
        output.o(serialDesc, 6, self.noteText);
        output.o(serialDesc, 7, self.entryAuthor);
        output.o(serialDesc, 8, self.entryDate);
    }

    public final String getBeginDateString() {
        return this.beginDate;
    }

    /**
     * Joins the stored date and time, for example "2020-03-05" and "08:15:00", and parses
     * "2020-03-05 08:15:00" in the German locale.
     */
    public final Date getBeginDate() {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMANY).parse(this.beginDate + " " + this.beginTime);
            // A null result is turned into an exception.
            if (date == null) {
                g.y.d.o.f();
                throw null;
            }
            return date;
        } catch (Throwable thrown) {
            // A ParseException from a malformed date or time reaches the caller unchecked, without
            // a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public final String getBeginTime() {
        return this.beginTime;
    }

    public final String getClassName() {
        return this.className;
    }

    public final String getEntryAuthor() {
        return this.entryAuthor;
    }

    public final String getEntryDate() {
        return this.entryDate;
    }

    public final NoteType getEntryType() {
        return this.entryType;
    }

    public final Integer getNoteId() {
        return this.noteId;
    }

    public final String getNoteText() {
        return this.noteText;
    }

    public final String getSubjectName() {
        return this.subjectName;
    }

    /**
     * Splits one Date into the two stored strings, so getBeginDate then returns the same instant
     * down to the second; milliseconds are lost.
     */
    public final void setBeginDate(Date newValue) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).format(newValue);
        this.beginDate = date;
        String time = new SimpleDateFormat("HH:mm:ss", Locale.GERMANY).format(newValue);
        this.beginTime = time;
    }

    public final void setEntryType(NoteType entryType) {
        this.entryType = entryType;
    }

    public final void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(g.y.d.j marker) {
            this();
        }

        public final h.a.i_2<ClassRegisterLessonNote> serializer() {
            return ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE;
        }
    }

    public static final class ClassRegisterLessonNoteSerializer implements v {
        public static final ClassRegisterLessonNoteSerializer INSTANCE = new ClassRegisterLessonNoteSerializer();
        private static final h.a.n descriptor;

        /**
         * Patching is not supported; the call never returns normally.
         */
        public ClassRegisterLessonNote patch(h.a.c_2 decoder, ClassRegisterLessonNote old) {
            v.a.a(this, decoder, old);
            throw null;
        }

        @Override
        public h.a.i_2<?>[] c() {
            h1 stringSerializer = h1.b;
            // The first entry is wrapped with u0.a so it also accepts null, matching the nullable
            // noteId. The order of entries follows the field indexes.
            return new h.a.i_2[]{u0.a(c0.b), stringSerializer, stringSerializer, stringSerializer, stringSerializer, new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteType", NoteType.values()), stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public ClassRegisterLessonNote d(h.a.c_2 decoder) {
            h.a.n desc = descriptor;
            h.a.a input = decoder.c(desc);
            Integer noteId;
            String className;
            String entryAuthor;
            String noteText;
            NoteType entryType;
            String entryDate;
            String beginDate;
            String beginTime;
            String subjectName;
            int seen;
            // When input.D() is false, indexes can arrive in any order until -1; any index above 8
            // throws.
            if (!input.D()) {
                noteId = null;
                entryType = null;
                className = null;
                entryAuthor = null;
                noteText = null;
                entryDate = null;
                beginDate = null;
                beginTime = null;
                subjectName = null;
                seen = 0;

                loop:
                while (true) {
                    int index = input.k(desc);
                    switch (index) {
                        case -1:
                            break loop;
                        case 0: {
                            c0 intSerializer = c0.b;
                            // On a repeat, the nullable decode with H merges into the earlier
                            // value; the first occurrence uses g.
                            noteId = (Integer) ((seen & 1) != 0 ? input.H(desc, 0, intSerializer, noteId) : input.g(desc, 0, intSerializer));
                            seen |= 1;
                            break;
                        }
                        case 1:
                            className = input.q(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            subjectName = input.q(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            beginDate = input.q(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            beginTime = input.q(desc, 4);
                            seen |= 16;
                            break;
                        case 5: {
                            r entryTypeSerializer = new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteType", NoteType.values());
                            // A repeated entryType is merged with the earlier value through A.
                            entryType = (NoteType) ((seen & 32) != 0 ? input.A(desc, 5, entryTypeSerializer, entryType) : input.h(desc, 5, entryTypeSerializer));
                            seen |= 32;
                            break;
                        }
                        case 6:
                            noteText = input.q(desc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            entryAuthor = input.q(desc, 7);
                            seen |= 128;
                            break;
                        case 8:
                            entryDate = input.q(desc, 8);
                            seen |= 256;
                            break;
                        default:
                            throw new z(index);
                    }
                }
            } else {
                // Sequential decoding reads every field
                noteId = input.g(desc, 0, c0.b);
                className = input.q(desc, 1);
                subjectName = input.q(desc, 2);
                beginDate = input.q(desc, 3);
                beginTime = input.q(desc, 4);
                entryType = input.h(desc, 5, new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteType", NoteType.values()));
                noteText = input.q(desc, 6);
                entryAuthor = input.q(desc, 7);
                entryDate = input.q(desc, 8);
                // All bits are set because sequential decoding reads every field in index order.
                seen = Integer.MAX_VALUE;
            }

            // The structure ends before the constructor validates the seen bits.
            input.d(desc);
            return new ClassRegisterLessonNote(seen, noteId, className, subjectName, beginDate, beginTime, entryType, noteText, entryAuthor, entryDate, null);
        }

        public void serialize(h.a.g_2 encoder, ClassRegisterLessonNote value) {
            h.a.n desc = descriptor;
            h.a.b_2 output = encoder.c(desc);
            ClassRegisterLessonNote.writeSelf(value, output, desc);
            output.d(desc);
        }

        @Override
        public void e(h.a.g_2 encoder, Object value) {
            serialize(encoder, (ClassRegisterLessonNote) value);
        }

        @Override
        public h.a.n a() {
            return descriptor;
        }

        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            patch(decoder, (ClassRegisterLessonNote) old);
            throw null;
        }

        private ClassRegisterLessonNoteSerializer() {
        }

        static {
            // The 9 must equal the number of elements. None is optional, so every field must be
            // present when decoding.
            w0 classDescriptor = new c1("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNote", INSTANCE, 9);
            classDescriptor.i("ID", false);
            classDescriptor.i("className", false);
            classDescriptor.i("subjectName", false);
            classDescriptor.i("beginDate", false);
            classDescriptor.i("beginTime", false);
            classDescriptor.i("entryType", false);
            classDescriptor.i("noteText", false);
            classDescriptor.i("entryAuthor", false);
            classDescriptor.i("entryDate", false);
            descriptor = classDescriptor;
        }
    }
}
