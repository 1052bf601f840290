package de.evsadex.esisandroid.model;

import g.y.d.o;
import h.a.a;
import h.a.b_2;
import h.a.c_2;
import h.a.g_2;
import h.a.i_2;
import h.a.j;
import h.a.n;
import h.a.d0.c0;
import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.h_2;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

/**
 * Sick-note options from the server; all fields are required when decoding.
 */
public final class SickNoteSettings {
    private final String descriptionText;
    private final boolean isEnabled;
    private final boolean isRemarksEnabled;
    private final int daysAhead;
    private final boolean allowTimeInput;

    // Deserialization constructor: each bit of seen marks a field that was present.
    public SickNoteSettings(int seen, String descriptionText, boolean isEnabled, boolean isRemarksEnabled, int daysAhead, boolean allowTimeInput, t serializationConstructorMarker) {
        // Bits 1, 2, 4, 8, 16 stand for descriptor indices 0 to 4; a missing field throws, named
        // after that field.
        if ((seen & 1) == 0) {
            throw new j("descriptionText");
        } else {
            this.descriptionText = descriptionText;
            if ((seen & 2) == 0) {
                throw new j("isEnabled");
            } else {
                this.isEnabled = isEnabled;
                if ((seen & 4) == 0) {
                    throw new j("isRemarksEnabled");
                } else {
                    this.isRemarksEnabled = isRemarksEnabled;
                    if ((seen & 8) == 0) {
                        throw new j("daysAhead");
                    } else {
                        this.daysAhead = daysAhead;
                        if ((seen & 16) == 0) {
                            throw new j("allowTimeInput");
                        } else {
                            this.allowTimeInput = allowTimeInput;
                        }
                    }
                }
            }
        }
    }

    public static final void write(SickNoteSettings self, b_2 output, n serialDesc) {
        o.c(self, "self");
        o.c(output, "output");
        o.c(serialDesc, "serialDesc");
        // Field indices and order must match the descriptor and the c() array.
        output.o(serialDesc, 0, self.descriptionText);
        output.k(serialDesc, 1, self.isEnabled);
        output.k(serialDesc, 2, self.isRemarksEnabled);
        output.i(serialDesc, 3, self.daysAhead);
        output.k(serialDesc, 4, self.allowTimeInput);
    }

    public final boolean isAllowTimeInput() {
        return this.allowTimeInput;
    }

    public final int getDaysAhead() {
        return this.daysAhead;
    }

    public final String getDescriptionText() {
        return this.descriptionText;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    public final boolean isRemarksEnabled() {
        return this.isRemarksEnabled;
    }

    public static final class Serializer implements v {
        public static final Serializer INSTANCE;
        private static final n descriptor;

        @Override
        public n a() {
            return descriptor;
        }

        @Override
        public Object b(c_2 decoder, Object old) {
            this.patch(decoder, (SickNoteSettings) old);
            // Patching is not supported; patch always throws.
            throw null;
        }

        @Override
        public i_2<?>[] c() {
            // Serializer types by index: one string, three booleans and an int at index 3.
            return new i_2[]{(i_2) h1.b, (i_2) h_2.b, (i_2) h_2.b, (i_2) c0.b, (i_2) h_2.b};
        }

        @Override
        public void e(g_2 encoder, Object obj) {
            this.serialize(encoder, (SickNoteSettings) obj);
        }

        @Override
        public SickNoteSettings d(c_2 decoder) {
            o.c(decoder, "decoder");
            n desc = descriptor;
            a input = decoder.c(desc);
            String descriptionText;
            boolean isEnabled;
            int daysAhead;
            boolean allowTimeInput;
            boolean isRemarksEnabled;
            int seen;
            // Field-by-field decoding; absent fields keep their defaults, but the missing bit
            // makes the constructor throw.
            if (!input.D()) {
                descriptionText = null;
                isEnabled = false;
                daysAhead = 0;
                allowTimeInput = false;
                isRemarksEnabled = false;
                seen = 0;

                while (true) {
                    int index = input.k(desc);
                    if (index == -1) {
                        break;
                    }

                    switch (index) {
                        case 0:
                            descriptionText = input.q(desc, 0);
                            seen |= 1;
                            continue;
                        case 1:
                            isEnabled = input.i(desc, 1);
                            seen |= 2;
                            continue;
                        case 2:
                            isRemarksEnabled = input.i(desc, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            // The last value wins if the field repeats.
                            daysAhead = input.v(desc, 3);
                            seen |= 8;
                            continue;
                        case 4:
                            allowTimeInput = input.i(desc, 4);
                            seen |= 16;
                            continue;
                        default:
                            // An unknown index fails the decode.
                            throw new z(index);
                    }
                }
            } else {
                descriptionText = input.q(desc, 0);
                isEnabled = input.i(desc, 1);
                isRemarksEnabled = input.i(desc, 2);
                daysAhead = input.v(desc, 3);
                allowTimeInput = input.i(desc, 4);
                // Sequential decoding reads all five fields, so every bit is marked present.
                seen = Integer.MAX_VALUE;
            }

            input.d(desc);
            return new SickNoteSettings(seen, descriptionText, isEnabled, isRemarksEnabled, daysAhead, allowTimeInput, (t) null);
        }

        public SickNoteSettings patch(c_2 decoder, SickNoteSettings old) {
            o.c(decoder, "decoder");
            o.c(old, "old");
            v.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(g_2 encoder, SickNoteSettings value) {
            o.c(encoder, "encoder");
            o.c(value, "value");
            n desc = descriptor;
            b_2 output = encoder.c(desc);
            SickNoteSettings.write(value, output, desc);
            output.d(desc);
        }

        private Serializer() {
        }

        static {
            Serializer instance = new SickNoteSettings.Serializer();
            INSTANCE = instance;
            // 5 must equal the number of fields added below.
            w0 descriptorBuilder = new c1("de.evsadex.esisandroid.model.SickNoteSettings", (v) instance, 5);
            descriptorBuilder.i("descriptionText", false);
            descriptorBuilder.i("isEnabled", false);
            descriptorBuilder.i("isRemarksEnabled", false);
            descriptorBuilder.i("daysAhead", false);
            descriptorBuilder.i("allowTimeInput", false);
            descriptor = (n) descriptorBuilder;
        }
    }
}
