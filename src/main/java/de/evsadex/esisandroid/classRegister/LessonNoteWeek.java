package de.evsadex.esisandroid.classregister;

import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.t;
import h.a.z;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds one calendar week of lesson notes; weekStart and weekEnd are kept as "yyyy-MM-dd" text and
 * parsed on demand.
 */
public final class LessonNoteWeek {
    public static final Companion Companion = new Companion(null);
    private final String year;
    private final String weekNumber;
    private final String weekStart;
    private final String weekEnd;
    private final List<ClassRegisterLessonNote> lessonNotes;

    // Used by the generated deserializer; each bit of seenFields marks a decoded property.
    public LessonNoteWeek(int seenFields, String year, String weekNumber, String weekStart, String weekEnd, List<ClassRegisterLessonNote> lessonNotes, t marker) {
        // Each missing bit aborts with h.a.j naming the absent property, so a partial payload
        // never yields a half-filled week.
        if ((seenFields & 1) == 0) {
            throw new h.a.j("year");
        }
        this.year = year;
        if ((seenFields & 2) == 0) {
            throw new h.a.j("weekNumber");
        }
        this.weekNumber = weekNumber;
        if ((seenFields & 4) == 0) {
            throw new h.a.j("weekStart");
        }
        this.weekStart = weekStart;
        if ((seenFields & 8) == 0) {
            throw new h.a.j("weekEnd");
        }
        this.weekEnd = weekEnd;
        if ((seenFields & 0x10) == 0) {
            throw new h.a.j("lessonNotes");
        }
        this.lessonNotes = lessonNotes;
    }

    /**
     * Direct constructor; every argument is checked for null, unlike the deserializing one which
     * only checks the bits.
     */
    public LessonNoteWeek(String year, String weekNumber, String weekStart, String weekEnd, List<ClassRegisterLessonNote> lessonNotes) {
        g.y.d.o.c(year, "year");
        g.y.d.o.c(weekNumber, "weekNumber");
        g.y.d.o.c(weekStart, "weekStart");
        g.y.d.o.c(weekEnd, "weekEnd");
        g.y.d.o.c(lessonNotes, "lessonNotes");
        this.year = year;
        this.weekNumber = weekNumber;
        this.weekStart = weekStart;
        this.weekEnd = weekEnd;
        this.lessonNotes = lessonNotes;
    }

    public final List<ClassRegisterLessonNote> getLessonNotes() {
        return this.lessonNotes;
    }

    public final String getWeekEnd() {
        return this.weekEnd;
    }

    /**
     * Parses weekEnd fresh on each call; a text such as "2020-13-45" may be accepted leniently by
     * SimpleDateFormat, while unparseable text escapes as ParseException.
     */
    public final Date getWeekEndDate() {
        try {
            // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
            Date parse = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).parse(this.weekEnd);
            if (parse == null) {
                g.y.d.o.f();
                throw null;
            }
            return parse;
        } catch (Throwable throwable) {
            // The checked ParseException leaves unchanged through sneakyThrow, so callers see it
            // without a throws clause.
            throw sneakyThrow(throwable);
        }
    }

    public final String getWeekNumber() {
        return this.weekNumber;
    }

    public final String getWeekStart() {
        return this.weekStart;
    }

    /**
     * Same parsing rules as getWeekEndDate, applied to weekStart.
     */
    public final Date getWeekStartDate() {
        try {
            Date parse = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).parse(this.weekStart);
            if (parse == null) {
                g.y.d.o.f();
                throw null;
            }
            return parse;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final String getYear() {
        return this.year;
    }

    // Rethrows checked exceptions such as ParseException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class LessonNoteWeekSerializer implements v {
        public static final LessonNoteWeekSerializer INSTANCE = new LessonNoteWeekSerializer();
        private static final h.a.n descriptor;

        private LessonNoteWeekSerializer() {
        }

        static {
            // The serial name and the five property names below define the wire format; renaming
            // any of them breaks decoding of existing data.
            c1 classDescriptor = new c1("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteCalendarWeek", INSTANCE, 5);
            classDescriptor.i("year", false);
            classDescriptor.i("weekNumber", false);
            classDescriptor.i("weekStart", false);
            classDescriptor.i("weekEnd", false);
            classDescriptor.i("lessonNotes", false);
            descriptor = classDescriptor;
        }

        @Override
        public h.a.n a() {
            return descriptor;
        }

        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            // Patching an existing value is not supported; this path always ends by throwing.
            patchOld(decoder, (LessonNoteWeek) old);
            throw null;
        }

        public void write(h.a.g_2 encoder, LessonNoteWeek value) {
            g.y.d.o.c(encoder, "encoder");
            g.y.d.o.c(value, "value");
            h.a.n desc = descriptor;
            h.a.b_2 output = encoder.c(desc);
            LessonNoteWeek.writeSelf(value, output, desc);
            output.d(desc);
        }

        @Override
        public void e(h.a.g_2 encoder, Object value) {
            write(encoder, (LessonNoteWeek) value);
        }

        @Override
        public h.a.i_2<?>[] c() {
            h1 stringSerializer = h1.b;
            // Serializer order must match the descriptor indices: four strings, then the note list
            // at index 4.
            return new h.a.i_2[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, new h.a.d0.e_2<>(ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE)};
        }

        @Override
        public LessonNoteWeek d(h.a.c_2 decoder) {
            g.y.d.o.c(decoder, "decoder");
            h.a.n desc = descriptor;
            h.a.a input = decoder.c(desc);
            List list = null;
            String year = null;
            String weekNumber = null;
            String weekStart = null;
            String weekEnd = null;
            int i = 0;
            // Sequential mode reads all five properties in index order and marks every bit as seen
            // with Integer.MAX_VALUE.
            if (input.D()) {
                year = input.q(desc, 0);
                weekNumber = input.q(desc, 1);
                weekStart = input.q(desc, 2);
                weekEnd = input.q(desc, 3);
                list = (List) input.h(desc, 4, new h.a.d0.e_2<>(ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE));
                i = Integer.MAX_VALUE;
            } else {
                while (true) {
                    // Otherwise properties arrive in any order; -1 ends the object.
                    int k = input.k(desc);
                    if (k == -1) {
                        break;
                    }
                    String value;
                    if (k == 0) {
                        value = input.q(desc, 0);
                        i |= 1;
                        year = value;
                    } else if (k == 1) {
                        value = input.q(desc, 1);
                        i |= 2;
                        weekNumber = value;
                    } else if (k == 2) {
                        value = input.q(desc, 2);
                        i |= 4;
                        weekStart = value;
                    } else if (k == 3) {
                        value = input.q(desc, 3);
                        i |= 8;
                        weekEnd = value;
                    } else if (k != 4) {
                        // An index outside 0 to 4 is rejected rather than skipped.
                        throw new z(k);
                    } else {
                        h.a.d0.e_2 listSerializer = new h.a.d0.e_2<>(ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE);
                        // A repeated lessonNotes entry is merged into the list already read
                        // instead of replacing it.
                        if ((i & 16) != 0) {
                            list = (List) input.A(desc, 4, listSerializer, list);
                        } else {
                            list = (List) input.h(desc, 4, listSerializer);
                        }
                        i |= 16;
                    }
                }
            }
            input.d(desc);
            // The bit mask i decides in the constructor which property is reported missing.
            return new LessonNoteWeek(i, year, weekNumber, weekStart, weekEnd, list, null);
        }

        public LessonNoteWeek patchOld(h.a.c_2 decoder, LessonNoteWeek old) {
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

        public final h.a.i_2<LessonNoteWeek> serializer() {
            return LessonNoteWeekSerializer.INSTANCE;
        }
    }

    /**
     * Writes the properties in descriptor index order 0 to 4, matching what d reads.
     */
    public static final void writeSelf(LessonNoteWeek self, h.a.b_2 output, h.a.n serialDesc) {
        g.y.d.o.c(self, "self");
        g.y.d.o.c(output, "output");
        g.y.d.o.c(serialDesc, "serialDesc");
        output.o(serialDesc, 0, self.year);
        output.o(serialDesc, 1, self.weekNumber);
        output.o(serialDesc, 2, self.weekStart);
        output.o(serialDesc, 3, self.weekEnd);
        output.j(serialDesc, 4, new h.a.d0.e_2<>(ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE), self.lessonNotes);
    }
}
