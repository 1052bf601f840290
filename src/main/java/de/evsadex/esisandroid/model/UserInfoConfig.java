package de.evsadex.esisandroid.model;

import g.y.d.o;
import h.a.a;
import h.a.b_2;
import h.a.c_2;
import h.a.g_2;
import h.a.i_2;
import h.a.j;
import h.a.n;
import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

/**
 * Persisted login data for one account; all four strings are required and non-null.
 */
public final class UserInfoConfig {
    private final String schoolId;
    private final String loginToken;
    private final String lastSchoolName;
    private final String lastMail;

    public UserInfoConfig(String schoolId, String loginToken, String lastSchoolName, String lastMail) {
        o.c(schoolId, "schoolId");
        o.c(loginToken, "loginToken");
        o.c(lastSchoolName, "lastSchoolName");
        o.c(lastMail, "lastMail");
        this.schoolId = schoolId;
        this.loginToken = loginToken;
        this.lastSchoolName = lastSchoolName;
        this.lastMail = lastMail;
    }

    // Deserialization constructor: each bit of seen marks a field that was present.
    public UserInfoConfig(int seen, String schoolId, String loginToken, String lastSchoolName, String lastMail, t serializationConstructorMarker) {
        // Bits 1, 2, 4, 8 map to indices 0 to 3; the first field missing throws, named after it.
        if ((seen & 1) == 0) {
            throw new j("schoolId");
        } else {
            this.schoolId = schoolId;
            if ((seen & 2) == 0) {
                throw new j("loginToken");
            } else {
                this.loginToken = loginToken;
                if ((seen & 4) == 0) {
                    throw new j("lastSchoolName");
                } else {
                    this.lastSchoolName = lastSchoolName;
                    if ((seen & 8) == 0) {
                        throw new j("lastMail");
                    } else {
                        this.lastMail = lastMail;
                    }
                }
            }
        }
    }

    public static final void write(UserInfoConfig self, b_2 output, n serialDesc) {
        o.c(self, "self");
        o.c(output, "output");
        o.c(serialDesc, "serialDesc");
        // Written in index order 0 to 3, matching the descriptor.
        output.o(serialDesc, 0, self.schoolId);
        output.o(serialDesc, 1, self.loginToken);
        output.o(serialDesc, 2, self.lastSchoolName);
        output.o(serialDesc, 3, self.lastMail);
    }

    public final String getLastMail() {
        return this.lastMail;
    }

    public final String getLastSchoolName() {
        return this.lastSchoolName;
    }

    public final String getLoginToken() {
        return this.loginToken;
    }

    public final String getSchoolId() {
        return this.schoolId;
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
            this.patch(decoder, (UserInfoConfig) old);
            // Patching is not supported; patch always throws.
            throw null;
        }

        @Override
        public i_2<?>[] c() {
            return new i_2[]{(i_2) h1.b, (i_2) h1.b, (i_2) h1.b, (i_2) h1.b};
        }

        @Override
        public void e(g_2 encoder, Object obj) {
            this.serialize(encoder, (UserInfoConfig) obj);
        }

        @Override
        public UserInfoConfig d(c_2 decoder) {
            o.c(decoder, "decoder");
            n desc = descriptor;
            a input = decoder.c(desc);
            String loginToken;
            String schoolId;
            String lastSchoolName;
            String lastMail;
            int seen;
            // Decodes fields in any order; a repeated field overwrites the earlier value.
            if (!input.D()) {
                schoolId = null;
                loginToken = null;
                lastSchoolName = null;
                lastMail = null;
                seen = 0;

                while (true) {
                    int index = input.k(desc);
                    if (index == -1) {
                        break;
                    }

                    switch (index) {
                        case 0:
                            schoolId = input.q(desc, 0);
                            seen |= 1;
                            continue;
                        case 1:
                            loginToken = input.q(desc, 1);
                            seen |= 2;
                            continue;
                        case 2:
                            lastSchoolName = input.q(desc, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            lastMail = input.q(desc, 3);
                            seen |= 8;
                            continue;
                    }

                    // Reached only for an index outside 0 to 3, because each case continues the
                    // loop.
                    throw new z(index);
                }
            } else {
                schoolId = input.q(desc, 0);
                loginToken = input.q(desc, 1);
                lastSchoolName = input.q(desc, 2);
                lastMail = input.q(desc, 3);
                // All fields are read in order, so all bits are marked present.
                seen = Integer.MAX_VALUE;
            }

            input.d(desc);
            return new UserInfoConfig(seen, schoolId, loginToken, lastSchoolName, lastMail, (t) null);
        }

        public UserInfoConfig patch(c_2 decoder, UserInfoConfig old) {
            o.c(decoder, "decoder");
            o.c(old, "old");
            v.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(g_2 encoder, UserInfoConfig value) {
            o.c(encoder, "encoder");
            o.c(value, "value");
            n desc = descriptor;
            b_2 output = encoder.c(desc);
            UserInfoConfig.write(value, output, desc);
            output.d(desc);
        }

        private Serializer() {
        }

        static {
            Serializer instance = new UserInfoConfig.Serializer();
            INSTANCE = instance;
            // 4 must equal the number of fields added below; the serial name is the fully
            // qualified class name.
            w0 descriptorBuilder = new c1("de.evsadex.esisandroid.model.UserInfoConfig", (v) instance, 4);
            descriptorBuilder.i("schoolId", false);
            descriptorBuilder.i("loginToken", false);
            descriptorBuilder.i("lastSchoolName", false);
            descriptorBuilder.i("lastMail", false);
            descriptor = (n) descriptorBuilder;
        }
    }
}
