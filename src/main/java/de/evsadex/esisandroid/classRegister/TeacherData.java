package de.evsadex.esisandroid.classregister;

import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.t;
import h.a.z;

import java.util.List;

/**
 * Teacher name and the list of class names the teacher can access.
 */
public final class TeacherData {
    public static final Companion Companion = new Companion(null);
    private final List<String> classes;
    private final String teacherName;

    // Used by the generated deserializer; each bit of seenFields marks a decoded property.
    public TeacherData(int seenFields, String teacherName, List<String> classes, t marker) {
        // Both properties are required in the payload; a missing one throws h.a.j.
        if ((seenFields & 1) == 0) {
            throw new h.a.j("teacherName");
        }
        this.teacherName = teacherName;
        if ((seenFields & 2) == 0) {
            throw new h.a.j("classes");
        }
        this.classes = classes;
    }

    public TeacherData(String teacherName, List<String> classes) {
        g.y.d.o.c(teacherName, "teacherName");
        g.y.d.o.c(classes, "classes");
        this.teacherName = teacherName;
        this.classes = classes;
    }

    public final List<String> getClasses() {
        return this.classes;
    }

    public final String getTeacherName() {
        return this.teacherName;
    }

    public static final class TeacherDataSerializer implements v {
        public static final TeacherDataSerializer INSTANCE = new TeacherDataSerializer();
        private static final h.a.n descriptor;

        private TeacherDataSerializer() {
        }

        static {
            // Serial name and property names form the wire format and must stay in sync with the
            // data source.
            c1 classDescriptor = new c1("de.evsadex.esisandroid.model.classRegister.ClassRegisterTeacherData", INSTANCE, 2);
            classDescriptor.i("teacherName", false);
            classDescriptor.i("classes", false);
            descriptor = classDescriptor;
        }

        @Override
        public h.a.n a() {
            return descriptor;
        }

        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            patchOld(decoder, (TeacherData) old);
            throw null;
        }

        public void write(h.a.g_2 encoder, TeacherData value) {
            g.y.d.o.c(encoder, "encoder");
            g.y.d.o.c(value, "value");
            h.a.n desc = descriptor;
            h.a.b_2 output = encoder.c(desc);
            TeacherData.writeSelf(value, output, desc);
            output.d(desc);
        }

        @Override
        public void e(h.a.g_2 encoder, Object value) {
            write(encoder, (TeacherData) value);
        }

        @Override
        public h.a.i_2<?>[] c() {
            h1 stringSerializer = h1.b;
            // Index 1 is a list of plain strings.
            return new h.a.i_2[]{stringSerializer, new h.a.d0.e_2<>(stringSerializer)};
        }

        @Override
        public TeacherData d(h.a.c_2 decoder) {
            g.y.d.o.c(decoder, "decoder");
            h.a.n desc = descriptor;
            h.a.a input = decoder.c(desc);
            String teacherName = null;
            List classes = null;
            int i = 0;
            // Sequential mode reads both properties in order and marks every bit as seen.
            if (input.D()) {
                teacherName = input.q(desc, 0);
                classes = (List) input.h(desc, 1, new h.a.d0.e_2<>(h1.b));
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
                        teacherName = value;
                    } else if (k != 1) {
                        // Only indices 0 and 1 are valid; others throw.
                        throw new z(k);
                    } else {
                        h.a.d0.e_2 listSerializer = new h.a.d0.e_2<>(h1.b);
                        // A second classes entry is merged into the list already decoded.
                        if ((i & 2) != 0) {
                            classes = (List) input.A(desc, 1, listSerializer, classes);
                        } else {
                            classes = (List) input.h(desc, 1, listSerializer);
                        }
                        i |= 2;
                    }
                }
            }
            input.d(desc);
            return new TeacherData(i, teacherName, classes, null);
        }

        public TeacherData patchOld(h.a.c_2 decoder, TeacherData old) {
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

        public final h.a.i_2<TeacherData> serializer() {
            return TeacherDataSerializer.INSTANCE;
        }
    }

    /**
     * Output order matches the descriptor so d can read it back.
     */
    public static final void writeSelf(TeacherData self, h.a.b_2 output, h.a.n serialDesc) {
        g.y.d.o.c(self, "self");
        g.y.d.o.c(output, "output");
        g.y.d.o.c(serialDesc, "serialDesc");
        output.o(serialDesc, 0, self.teacherName);
        output.j(serialDesc, 1, new h.a.d0.e_2<>(h1.b), self.classes);
    }
}
