/*
 * Describes what a school has set up (sick note settings, booking systems, a boolean flag, links
 * and messages) and converts it with kotlinx.serialization. Serializer maps the five fields to
 * element indices 0 to 4 in one fixed order, which the descriptor, write, childSerializers and
 * deserialize all share. Decoding gathers fields into locals, records each element read in a bit
 * mask, and passes both to the marker constructor, which throws MissingFieldException for the
 * first absent field. Companion.serializer and the static serializer() both hand out the single
 * Serializer.INSTANCE.
 */
package de.evsadex.esisandroid.model;

import de.evsadex.esisandroid.booking2.BookingSystemInfo;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.CompositeDecoder;
import kotlinx.serialization.CompositeEncoder;
import kotlinx.serialization.Decoder;
import kotlinx.serialization.Encoder;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerialDescriptor;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.util.List;

public final class SchoolModelInfo {
    /**
     * Built with a null marker through Companion's public constructor, because its no-argument
     * constructor is private.
     */
    public static final Companion Companion = new Companion(null);
    // Kotlin callers name the serializer as X.serializer(), which reaches no Java companion.
    public static kotlinx.serialization.KSerializer<SchoolModelInfo> serializer() { return Companion.serializer(); }
    /**
     * All five fields are final and are assigned only in the marker constructor, so each value is
     * whatever the decoder supplied.
     */
    private final SickNoteSettings sickNoteSettings;
    private final List<BookingSystemInfo> bookingSystems;
    private final boolean absenteeTeacherAppEnabled;
    private final List<LinkModel> links;
    private final List<MessageModel> messages;

    // Deserialization constructor: each bit of seen marks a field that was present.
    public SchoolModelInfo(int seen, SickNoteSettings sickNoteSettings, List<BookingSystemInfo> bookingSystems, boolean absenteeTeacherAppEnabled, List<LinkModel> links, List<MessageModel> messages, SerializationConstructorMarker serializationConstructorMarker) {
        // The checks run in index order and stop at the first missing field; for example seen = 22
        // (bits 2, 4 and 16) lacks bit 1 and fails on sickNoteSettings, although links is also
        // absent. Integer.MAX_VALUE passes all five checks.
        if ((seen & 1) == 0) {
            throw new MissingFieldException("sickNoteSettings");
        } else {
            this.sickNoteSettings = sickNoteSettings;
            if ((seen & 2) == 0) {
                throw new MissingFieldException("bookingSystems");
            } else {
                this.bookingSystems = bookingSystems;
                if ((seen & 4) == 0) {
                    throw new MissingFieldException("absenteeTeacherAppEnabled");
                } else {
                    this.absenteeTeacherAppEnabled = absenteeTeacherAppEnabled;
                    if ((seen & 8) == 0) {
                        throw new MissingFieldException("links");
                    } else {
                        this.links = links;
                        if ((seen & 16) == 0) {
                            throw new MissingFieldException("messages");
                        } else {
                            this.messages = messages;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes each field at the index under which the descriptor registered it; changing an index
     * here without changing the descriptor and deserialize would put values under the wrong names.
     */
    public static final void write(SchoolModelInfo self, CompositeEncoder output, SerialDescriptor serialDesc) {
        Intrinsics.checkParameterIsNotNull(self, "self");
        Intrinsics.checkParameterIsNotNull(output, "output");
        Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        output.encodeSerializableElement(serialDesc, 0, SickNoteSettings.Serializer.INSTANCE, self.sickNoteSettings);
        // The list serializers are created anew on each call, each wrapping the element serializer
        // of its class.
        output.encodeSerializableElement(serialDesc, 1, new ArrayListSerializer<>(BookingSystemInfo.Serializer.INSTANCE), self.bookingSystems);
        output.encodeBooleanElement(serialDesc, 2, self.absenteeTeacherAppEnabled);
        output.encodeSerializableElement(serialDesc, 3, new ArrayListSerializer<>(LinkModel.Serializer.INSTANCE), self.links);
        output.encodeSerializableElement(serialDesc, 4, new ArrayListSerializer<>(MessageModel.Serializer.INSTANCE), self.messages);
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

    /**
     * Stateless singleton: INSTANCE and the descriptor are both set once in the static block, and
     * every call reads only those.
     */
    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(Decoder decoder, Object old) {
            this.patch(decoder, (SchoolModelInfo) old);
            throw null;
        }

        /**
         * The array must follow element order 0 to 4, with BooleanSerializer standing at index 2
         * for the primitive flag.
         */
        @Override
        public KSerializer<?>[] childSerializers() {
            return new KSerializer[]{SickNoteSettings.Serializer.INSTANCE, new ArrayListSerializer<>(BookingSystemInfo.Serializer.INSTANCE), BooleanSerializer.INSTANCE, new ArrayListSerializer<>(LinkModel.Serializer.INSTANCE), new ArrayListSerializer<>(MessageModel.Serializer.INSTANCE)};
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            this.serialize(encoder, (SchoolModelInfo) obj);
        }

        @Override
        public SchoolModelInfo deserialize(Decoder decoder) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            boolean absenteeTeacherAppEnabled;
            Object sickNoteSettings;
            Object bookingSystems;
            Object links;
            Object messages;
            int seen;
            // When the format reports sequential decoding, the elements arrive complete and in
            // index order, so they are read directly without asking for indices; otherwise the
            // loop accepts them in any order and with gaps.
            if (!input.decodeSequentially()) {
                sickNoteSettings = null;
                bookingSystems = null;
                links = null;
                messages = null;
                absenteeTeacherAppEnabled = false;
                // These placeholders survive only for elements that never arrive, and the marker
                // constructor throws for any of those before an object exists.
                seen = 0;

                while (true) {
                    // Returns the index of the next element present in the input, or -1 when the
                    // structure has no more elements.
                    int index = input.decodeElementIndex(desc);
                    if (index == -1) {
                        break;
                    }

                    switch (index) {
                        case 0:
                            SickNoteSettings.Serializer settingsSerializer = SickNoteSettings.Serializer.INSTANCE;
                            // If index 0 appears again, the second occurrence goes through
                            // updateSerializableElement with the earlier value instead of being
                            // decoded from scratch; the bit is set in either case.
                            sickNoteSettings = (seen & 1) != 0 ? input.updateSerializableElement(desc, 0, settingsSerializer, sickNoteSettings) : input.decodeSerializableElement(desc, 0, settingsSerializer);
                            seen |= 1;
                            continue;
                        case 1:
                            ArrayListSerializer bookingSystemsSerializer = new ArrayListSerializer<>(BookingSystemInfo.Serializer.INSTANCE);
                            bookingSystems = (seen & 2) != 0 ? input.updateSerializableElement(desc, 1, bookingSystemsSerializer, bookingSystems) : input.decodeSerializableElement(desc, 1, bookingSystemsSerializer);
                            seen |= 2;
                            continue;
                        case 2:
                            // A repeated boolean element simply overwrites the earlier value,
                            // since primitives have no update path.
                            absenteeTeacherAppEnabled = input.decodeBooleanElement(desc, 2);
                            seen |= 4;
                            continue;
                        case 3:
                            ArrayListSerializer linksSerializer = new ArrayListSerializer<>(LinkModel.Serializer.INSTANCE);
                            links = (seen & 8) != 0 ? input.updateSerializableElement(desc, 3, linksSerializer, links) : input.decodeSerializableElement(desc, 3, linksSerializer);
                            seen |= 8;
                            continue;
                        case 4:
                            ArrayListSerializer messagesSerializer = new ArrayListSerializer<>(MessageModel.Serializer.INSTANCE);
                            messages = (seen & 16) != 0 ? input.updateSerializableElement(desc, 4, messagesSerializer, messages) : input.decodeSerializableElement(desc, 4, messagesSerializer);
                            seen |= 16;
                            continue;
                        default:
                            // An index outside 0 to 4 stops decoding at once with
                            // UnknownFieldException.
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                sickNoteSettings = input.decodeSerializableElement(desc, 0, SickNoteSettings.Serializer.INSTANCE);
                bookingSystems = input.decodeSerializableElement(desc, 1, new ArrayListSerializer<>(BookingSystemInfo.Serializer.INSTANCE));
                absenteeTeacherAppEnabled = input.decodeBooleanElement(desc, 2);
                links = input.decodeSerializableElement(desc, 3, new ArrayListSerializer<>(LinkModel.Serializer.INSTANCE));
                messages = input.decodeSerializableElement(desc, 4, new ArrayListSerializer<>(MessageModel.Serializer.INSTANCE));
                // Integer.MAX_VALUE has bits 0 to 30 set, which covers the five presence bits the
                // constructor tests.
                seen = Integer.MAX_VALUE;
            }

            // The structure is closed before the object is built, so a MissingFieldException from
            // the constructor comes only after the input has been fully read.
            input.endStructure(desc);
            // The Object locals are cast back to their field types; for example, if messages never
            // arrived, seen lacks 16 and the constructor throws MissingFieldException("messages")
            // before that null is stored.
            return new SchoolModelInfo(seen, (SickNoteSettings) sickNoteSettings, (List) bookingSystems, absenteeTeacherAppEnabled, (List) links, (List) messages, null);
        }

        public SchoolModelInfo patch(Decoder decoder, SchoolModelInfo old) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            Intrinsics.checkParameterIsNotNull(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        /**
         * Opens a structure with the shared descriptor, lets write emit the five elements, then
         * closes the structure; each beginStructure needs a matching endStructure.
         */
        public void serialize(Encoder encoder, SchoolModelInfo value) {
            Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            Intrinsics.checkParameterIsNotNull(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            SchoolModelInfo.write(value, output, desc);
            output.endStructure(desc);
        }

        private Serializer() {
        }

        static {
            // The descriptor names the fully qualified class and expects five elements. Each
            // addElement call passes false, which marks that element as required, and the order of
            // the calls fixes its index.
            Serializer instance = new SchoolModelInfo.Serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.SchoolModelInfo", instance, 5);
            descriptorBuilder.addElement("sickNoteSettings", false);
            descriptorBuilder.addElement("bookingSystems", false);
            descriptorBuilder.addElement("absenteeTeacherAppEnabled", false);
            descriptorBuilder.addElement("links", false);
            descriptorBuilder.addElement("messages", false);
            descriptor = descriptorBuilder;
        }
    }

    /**
     * Gives Kotlin-style access to the serializer. The Object-taking constructor exists so the
     * outer class can create the instance while the no-argument one stays private.
     */
    public static final class Companion {
        public final KSerializer<SchoolModelInfo> serializer() {
            return SchoolModelInfo.Serializer.INSTANCE;
        }

        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }

    }
}
