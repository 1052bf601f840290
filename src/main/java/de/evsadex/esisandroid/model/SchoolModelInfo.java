package de.evsadex.esisandroid.model;

import de.evsadex.esisandroid.booking2.BookingSystemInfo;
import g.y.d.o;
import h.a.a;
import h.a.b_2;
import h.a.c_2;
import h.a.g_2;
import h.a.i_2;
import h.a.j;
import h.a.n;
import h.a.d0.c1;
import h.a.d0.e_2;
import h.a.d0.h_2;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.t;
import h.a.z;

import java.util.List;

/**
 * Per-school settings from the server; all five fields are required when decoding.
 */
public final class SchoolModelInfo {
    public static final Companion Companion = new Companion(null);
    private final SickNoteSettings sickNoteSettings;
    private final List<BookingSystemInfo> bookingSystems;
    private final boolean absenteeTeacherAppEnabled;
    private final List<LinkModel> links;
    private final List<MessageModel> messages;

    // Deserialization constructor: each bit of seen marks a field that was present.
    public SchoolModelInfo(int seen, SickNoteSettings sickNoteSettings, List<BookingSystemInfo> bookingSystems, boolean absenteeTeacherAppEnabled, List<LinkModel> links, List<MessageModel> messages, t serializationConstructorMarker) {
        // The bit order matches the descriptor indices: 1 = index 0, 2 = index 1, 4 = 2, 8 = 3, 16
        // = 4; the first missing field throws, named by its field.
        if ((seen & 1) == 0) {
            throw new j("sickNoteSettings");
        } else {
            this.sickNoteSettings = sickNoteSettings;
            if ((seen & 2) == 0) {
                throw new j("bookingSystems");
            } else {
                this.bookingSystems = bookingSystems;
                if ((seen & 4) == 0) {
                    throw new j("absenteeTeacherAppEnabled");
                } else {
                    this.absenteeTeacherAppEnabled = absenteeTeacherAppEnabled;
                    if ((seen & 8) == 0) {
                        throw new j("links");
                    } else {
                        this.links = links;
                        if ((seen & 16) == 0) {
                            throw new j("messages");
                        } else {
                            this.messages = messages;
                        }
                    }
                }
            }
        }
    }

    public static final void write(SchoolModelInfo self, b_2 output, n serialDesc) {
        o.c(self, "self");
        o.c(output, "output");
        o.c(serialDesc, "serialDesc");
        // The write order and indices must match the descriptor built in the static block.
        output.j(serialDesc, 0, SickNoteSettings.Serializer.INSTANCE, self.sickNoteSettings);
        output.j(serialDesc, 1, new e_2<>(BookingSystemInfo.Serializer.INSTANCE), self.bookingSystems);
        output.k(serialDesc, 2, self.absenteeTeacherAppEnabled);
        output.j(serialDesc, 3, new e_2<>(LinkModel.Serializer.INSTANCE), self.links);
        output.j(serialDesc, 4, new e_2<>(MessageModel.Serializer.INSTANCE), self.messages);
    }

    public final boolean isAbsenteeTeacherAppEnabled() {
        return this.absenteeTeacherAppEnabled;
    }

    public final List<BookingSystemInfo> getBookingSystems() {
        return this.bookingSystems;
    }

    public final List<LinkModel> getLinks() {
        return this.links;
    }

    public final List<MessageModel> getMessages() {
        return this.messages;
    }

    public final SickNoteSettings getSickNoteSettings() {
        return this.sickNoteSettings;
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
            this.patch(decoder, (SchoolModelInfo) old);
            // Patching is not supported; patch always throws.
            throw null;
        }

        @Override
        public i_2<?>[] c() {
            // The element serializers are listed in descriptor index order.
            return new i_2[]{SickNoteSettings.Serializer.INSTANCE, new e_2<>(BookingSystemInfo.Serializer.INSTANCE), h_2.b, new e_2<>(LinkModel.Serializer.INSTANCE), new e_2<>(MessageModel.Serializer.INSTANCE)};
        }

        @Override
        public void e(g_2 encoder, Object obj) {
            this.serialize(encoder, (SchoolModelInfo) obj);
        }

        @Override
        public SchoolModelInfo d(c_2 decoder) {
            o.c(decoder, "decoder");
            n desc = descriptor;
            a input = decoder.c(desc);
            boolean absenteeTeacherAppEnabled;
            Object sickNoteSettings;
            Object bookingSystems;
            Object links;
            Object messages;
            int seen;
            // Without sequential decoding, fields arrive in any order until index -1.
            if (!input.D()) {
                sickNoteSettings = null;
                bookingSystems = null;
                links = null;
                messages = null;
                absenteeTeacherAppEnabled = false;
                seen = 0;

                while (true) {
                    int index = input.k(desc);
                    if (index == -1) {
                        break;
                    }

                    switch (index) {
                        case 0:
                            SickNoteSettings.Serializer settingsSerializer = SickNoteSettings.Serializer.INSTANCE;
                            // A repeated field is merged into the earlier value instead of being
                            // decoded fresh.
                            sickNoteSettings = (seen & 1) != 0 ? input.A(desc, 0, settingsSerializer, sickNoteSettings) : input.h(desc, 0, settingsSerializer);
                            seen |= 1;
                            continue;
                        case 1:
                            e_2 bookingSystemsSerializer = new e_2<>(BookingSystemInfo.Serializer.INSTANCE);
                            bookingSystems = (seen & 2) != 0 ? input.A(desc, 1, bookingSystemsSerializer, bookingSystems) : input.h(desc, 1, bookingSystemsSerializer);
                            seen |= 2;
                            continue;
                        case 2:
                            absenteeTeacherAppEnabled = input.i(desc, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            e_2 linksSerializer = new e_2<>(LinkModel.Serializer.INSTANCE);
                            links = (seen & 8) != 0 ? input.A(desc, 3, linksSerializer, links) : input.h(desc, 3, linksSerializer);
                            seen |= 8;
                            continue;
                        case 4:
                            e_2 messagesSerializer = new e_2<>(MessageModel.Serializer.INSTANCE);
                            messages = (seen & 16) != 0 ? input.A(desc, 4, messagesSerializer, messages) : input.h(desc, 4, messagesSerializer);
                            seen |= 16;
                            continue;
                        default:
                            // An unknown index fails the whole decode.
                            throw new z(index);
                    }
                }
            } else {
                sickNoteSettings = input.h(desc, 0, SickNoteSettings.Serializer.INSTANCE);
                bookingSystems = input.h(desc, 1, new e_2<>(BookingSystemInfo.Serializer.INSTANCE));
                absenteeTeacherAppEnabled = input.i(desc, 2);
                links = input.h(desc, 3, new e_2<>(LinkModel.Serializer.INSTANCE));
                messages = input.h(desc, 4, new e_2<>(MessageModel.Serializer.INSTANCE));
                // All bits set, so the constructor finds every field present.
                seen = Integer.MAX_VALUE;
            }

            // The structure must be ended before the object is built.
            input.d(desc);
            return new SchoolModelInfo(seen, (SickNoteSettings) sickNoteSettings, (List) bookingSystems, absenteeTeacherAppEnabled, (List) links, (List) messages, (t) null);
        }

        public SchoolModelInfo patch(c_2 decoder, SchoolModelInfo old) {
            o.c(decoder, "decoder");
            o.c(old, "old");
            v.a.a(this, decoder, old);
            throw null;
        }

        public void serialize(g_2 encoder, SchoolModelInfo value) {
            o.c(encoder, "encoder");
            o.c(value, "value");
            n desc = descriptor;
            b_2 output = encoder.c(desc);
            SchoolModelInfo.write(value, output, desc);
            output.d(desc);
        }

        private Serializer() {
        }

        static {
            Serializer instance = new SchoolModelInfo.Serializer();
            INSTANCE = instance;
            // 5 is the element count; it must equal the number of i calls below.
            w0 descriptorBuilder = new c1("de.evsadex.esisandroid.model.SchoolModelInfo", (v) instance, 5);
            // false marks each field as required, with no default.
            descriptorBuilder.i("sickNoteSettings", false);
            descriptorBuilder.i("bookingSystems", false);
            descriptorBuilder.i("absenteeTeacherAppEnabled", false);
            descriptorBuilder.i("links", false);
            descriptorBuilder.i("messages", false);
            descriptor = (n) descriptorBuilder;
        }
    }

    public static final class Companion {
        public final i_2<SchoolModelInfo> serializer() {
            return (i_2) SchoolModelInfo.Serializer.INSTANCE;
        }

        private Companion() {
        }

        public Companion(g.y.d.j marker) {
            this();
        }

    }
}
