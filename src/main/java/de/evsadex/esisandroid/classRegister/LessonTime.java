package de.evsadex.esisandroid.classregister;

import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.t;
import h.a.z;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Lesson begin and end, kept as time-of-day strings in "HH:mm:ss" form.
 */
public final class LessonTime {
    public static final Companion Companion = new Companion(null);
    private final String beginTime;
    private final String endTime;

    // Used by the generated deserializer; each bit of seenFields marks a decoded property.
    public LessonTime(int seenFields, String beginTime, String endTime, t marker) {
        // Both properties are required; a missing bit throws h.a.j with its name.
        if ((seenFields & 1) == 0) {
            throw new h.a.j("beginTime");
        }
        this.beginTime = beginTime;
        if ((seenFields & 2) == 0) {
            throw new h.a.j("endTime");
        }
        this.endTime = endTime;
    }

    /**
     * Returns today's date at the stored time, so the result changes from one day to the next.
     */
    public final Date getBeginTime() {
        return Companion.access$parseTime(Companion, this.beginTime);
    }

    public final Date getEndTime() {
        return Companion.access$parseTime(Companion, this.endTime);
    }

    public static final class LessonTimeSerializer implements v {
        public static final LessonTimeSerializer INSTANCE = new LessonTimeSerializer();
        private static final h.a.n descriptor;

        private LessonTimeSerializer() {
        }

        static {
            c1 classDescriptor = new c1("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonTime", INSTANCE, 2);
            classDescriptor.i("beginTime", false);
            classDescriptor.i("endTime", false);
            descriptor = classDescriptor;
        }

        @Override
        public h.a.n a() {
            return descriptor;
        }

        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            patchOld(decoder, (LessonTime) old);
            throw null;
        }

        public void write(h.a.g_2 encoder, LessonTime value) {
            g.y.d.o.c(encoder, "encoder");
            g.y.d.o.c(value, "value");
            h.a.n desc = descriptor;
            h.a.b_2 output = encoder.c(desc);
            LessonTime.writeSelf(value, output, desc);
            output.d(desc);
        }

        @Override
        public void e(h.a.g_2 encoder, Object value) {
            write(encoder, (LessonTime) value);
        }

        @Override
        public h.a.i_2<?>[] c() {
            h1 stringSerializer = h1.b;
            return new h.a.i_2[]{stringSerializer, stringSerializer};
        }

        @Override
        public LessonTime d(h.a.c_2 decoder) {
            g.y.d.o.c(decoder, "decoder");
            h.a.n desc = descriptor;
            h.a.a input = decoder.c(desc);
            String beginTime = null;
            String endTime = null;
            int i = 0;
            // Sequential mode reads both values by index and marks all bits as seen.
            if (input.D()) {
                beginTime = input.q(desc, 0);
                endTime = input.q(desc, 1);
                i = Integer.MAX_VALUE;
            } else {
                while (true) {
                    int k = input.k(desc);
                    if (k == -1) {
                        break;
                    }
                    String value;
                    if (k == 0) {
                        value = input.q(desc, 0);
                        i |= 1;
                        beginTime = value;
                    } else if (k != 1) {
                        // Only indices 0 and 1 exist; any other index throws.
                        throw new z(k);
                    } else {
                        value = input.q(desc, 1);
                        i |= 2;
                        endTime = value;
                    }
                }
            }
            input.d(desc);
            return new LessonTime(i, beginTime, endTime, null);
        }

        public LessonTime patchOld(h.a.c_2 decoder, LessonTime old) {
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

        public static final Date access$parseTime(Companion companion, String time) {
            return companion.parseTime(time);
        }

        // Combines today's date with the given time of day.
        private final Date parseTime(String time) {
            try {
                // Date first, then a space, then the time, so the text matches the pattern on the
                // next line.
                String dateTime = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date()) + " " + time;
                return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY).parse(dateTime);
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows checked exceptions such as ParseException without declaring them.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final void writeSelf(LessonTime self, h.a.b_2 output, h.a.n serialDesc) {
        g.y.d.o.c(self, "self");
        g.y.d.o.c(output, "output");
        g.y.d.o.c(serialDesc, "serialDesc");
        output.o(serialDesc, 0, self.beginTime);
        output.o(serialDesc, 1, self.endTime);
    }
}
