/*
 * Models one lesson note as nine serialized elements: a nullable integer ID, class and subject
 * names, a begin date and time kept as strings, a NoteType, the note text, the author and the
 * entry date. The nested serializer's deserialize gathers the elements into a bit mask and passes
 * it to the marker constructor, which rejects any missing element. Encoding goes through writeSelf
 * in index order. getBeginDate joins the two begin strings and parses them into a Date, and
 * setBeginDate splits a Date back into them. Only the begin strings, the entry type and the note
 * text can change after construction.
 */
package de.evsadex.esisandroid.classregister;

import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ClassRegisterLessonNote {
    public static final Companion Companion = new Companion(null);
    // Kotlin callers name the serializer as X.serializer(), which reaches no Java companion.
    public static kotlinx.serialization.KSerializer<ClassRegisterLessonNote> serializer() { return Companion.serializer(); }
    /**
     * Element 0, serialized under the name "ID". It may hold null because it is read and written
     * with a nullable IntSerializer, but the element must still be present in the input.
     */
    private final Integer noteId;
    private final String className;
    private final String subjectName;
    /**
     * beginDate and beginTime are two halves of one moment. setBeginDate rewrites both together,
     * and getBeginDate needs them in yyyy-MM-dd and HH:mm:ss form.
     */
    private String beginDate;
    private String beginTime;
    /**
     * Mutable through setEntryType, which stores any value without a check.
     */
    private NoteType entryType;
    private String noteText;
    private final String entryAuthor;
    private final String entryDate;

    // Used by the serializer; each bit of seen marks a decoded field
    public ClassRegisterLessonNote(int seen, Integer noteId, String className, String subjectName, String beginDate, String beginTime, NoteType entryType, String noteText, String entryAuthor, String entryDate, SerializationConstructorMarker marker) {
        // All nine elements are required, and checks run in index order, so the first missing
        // index names the exception. For example, seen = 0b111111101 (everything but element 1)
        // fails on "className".
        if ((seen & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("ID");
        } else {
            this.noteId = noteId;
            if ((seen & 2) == 0) {
                throw new kotlinx.serialization.MissingFieldException("className");
            } else {
                this.className = className;
                if ((seen & 4) == 0) {
                    throw new kotlinx.serialization.MissingFieldException("subjectName");
                } else {
                    this.subjectName = subjectName;
                    if ((seen & 8) == 0) {
                        throw new kotlinx.serialization.MissingFieldException("beginDate");
                    } else {
                        this.beginDate = beginDate;
                        if ((seen & 16) == 0) {
                            throw new kotlinx.serialization.MissingFieldException("beginTime");
                        } else {
                            this.beginTime = beginTime;
                            if ((seen & 32) == 0) {
                                throw new kotlinx.serialization.MissingFieldException("entryType");
                            } else {
                                this.entryType = entryType;
                                if ((seen & 64) == 0) {
                                    throw new kotlinx.serialization.MissingFieldException("noteText");
                                } else {
                                    this.noteText = noteText;
                                    if ((seen & 128) == 0) {
                                        throw new kotlinx.serialization.MissingFieldException("entryAuthor");
                                    } else {
                                        this.entryAuthor = entryAuthor;
                                        if ((seen & 256) == 0) {
                                            throw new kotlinx.serialization.MissingFieldException("entryDate");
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

    /**
     * Builds a note directly without the mask checks; every argument, null included, is stored as
     * given.
     */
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

    /**
     * Writes all nine elements in index order, and none is skipped as a default. Element 0 goes
     * through the nullable path, so a null ID is encoded as null. Each call builds a new
     * EnumSerializer with the same serial name and NoteType.values() that childSerializers and
     * deserialize use, so encoded names map back to the same constants.
     */
    public static final void writeSelf(ClassRegisterLessonNote self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        output.encodeNullableSerializableElement(serialDesc, 0, IntSerializer.INSTANCE, self.noteId);
        output.encodeStringElement(serialDesc, 1, self.className);
        output.encodeStringElement(serialDesc, 2, self.subjectName);
        output.encodeStringElement(serialDesc, 3, self.beginDate);
        output.encodeStringElement(serialDesc, 4, self.beginTime);
        output.encodeSerializableElement(serialDesc, 5, new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteType", NoteType.values()), self.entryType);
        output.encodeStringElement(serialDesc, 6, self.noteText);
        output.encodeStringElement(serialDesc, 7, self.entryAuthor);
        output.encodeStringElement(serialDesc, 8, self.entryDate);
    }

    /**
     * Returns the raw stored date text. getBeginDate below instead returns the date and time
     * parsed together.
     */
    public final String getBeginDateString() {
        return this.beginDate;
    }

    public final Date getBeginDate() {
        try {
            // The two halves are joined with one space to match the quoted space in the pattern;
            // for example, a time half of "08:15:00" fills HH:mm:ss. No time zone is set, so the
            // formatter's default zone applies, and text that does not fit the pattern makes parse
            // throw ParseException.
            Date date = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMANY).parse(this.beginDate + " " + this.beginTime);
            // A null result throws through Intrinsics.throwNpe before the return, so callers never
            // receive null.
            if (date == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            return date;
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so the ParseException leaves this method unchanged
            // without a throws clause. The RuntimeException return type only lets this line be
            // written as a throw statement.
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
     * Splits the Date into the two stored halves with separate date and time formatters, both in
     * the default zone, so getBeginDate reads back the same moment to the second. Milliseconds are
     * dropped because neither pattern includes them.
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

    /**
     * Holds serializer(), which returns the single shared
     * ClassRegisterLessonNoteSerializer.INSTANCE.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<ClassRegisterLessonNote> serializer() {
            return ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE;
        }
    }

    /**
     * Stateless singleton: INSTANCE is created before the static block runs, so the descriptor
     * built there can refer to it.
     */
    public static final class ClassRegisterLessonNoteSerializer implements GeneratedSerializer {
        public static final ClassRegisterLessonNoteSerializer INSTANCE = new ClassRegisterLessonNoteSerializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        public ClassRegisterLessonNote patch(kotlinx.serialization.Decoder decoder, ClassRegisterLessonNote old) {
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The order must line up with descriptor indexes 0 to 8. Element 0 is wrapped by
            // makeNullable so a null ID passes, and the seven string elements share one
            // StringSerializer.
            return new kotlinx.serialization.KSerializer[]{NullableSerializerKt.makeNullable(IntSerializer.INSTANCE), stringSerializer, stringSerializer, stringSerializer, stringSerializer, new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteType", NoteType.values()), stringSerializer, stringSerializer, stringSerializer};
        }

        @Override
        public ClassRegisterLessonNote deserialize(kotlinx.serialization.Decoder decoder) {
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(desc);
            Integer noteId;
            String className;
            String entryAuthor;
            String noteText;
            NoteType entryType;
            String entryDate;
            String beginDate;
            String beginTime;
            String subjectName;
            // The bit for element index n is 1 << n, from 1 for the ID to 256 for entryDate.
            int seen;
            // When input.decodeSequentially() is false, indexes can arrive in any order until -1; any index above 8
            // throws.
            if (!input.decodeSequentially()) {
                // These nulls remain only for elements that never arrive, and the constructor then
                // throws for them, so a returned note never keeps these placeholders.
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
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case -1:
                            break loop;
                        case 0: {
                            IntSerializer intSerializer = IntSerializer.INSTANCE;
                            // A repeated ID goes through updateNullableSerializableElement with
                            // the earlier value; the first occurrence is decoded fresh, and either
                            // call may yield null.
                            noteId = (Integer) ((seen & 1) != 0 ? input.updateNullableSerializableElement(desc, 0, intSerializer, noteId) : input.decodeNullableSerializableElement(desc, 0, intSerializer));
                            seen |= 1;
                            break;
                        }
                        case 1:
                            // String elements that arrive again overwrite the earlier value; the
                            // bit is set either way.
                            className = input.decodeStringElement(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            subjectName = input.decodeStringElement(desc, 2);
                            seen |= 4;
                            break;
                        case 3:
                            beginDate = input.decodeStringElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            beginTime = input.decodeStringElement(desc, 4);
                            seen |= 16;
                            break;
                        case 5: {
                            EnumSerializer entryTypeSerializer = new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteType", NoteType.values());
                            // A repeated entryType is passed to updateSerializableElement along
                            // with the earlier constant; the first one is decoded fresh by name
                            // through the EnumSerializer.
                            entryType = (NoteType) ((seen & 32) != 0 ? input.updateSerializableElement(desc, 5, entryTypeSerializer, entryType) : input.decodeSerializableElement(desc, 5, entryTypeSerializer));
                            seen |= 32;
                            break;
                        }
                        case 6:
                            noteText = input.decodeStringElement(desc, 6);
                            seen |= 64;
                            break;
                        case 7:
                            entryAuthor = input.decodeStringElement(desc, 7);
                            seen |= 128;
                            break;
                        case 8:
                            entryDate = input.decodeStringElement(desc, 8);
                            seen |= 256;
                            break;
                        default:
                            throw new UnknownFieldException(index);
                    }
                }
            } else {
                // Sequential decoding reads every field
                noteId = input.decodeNullableSerializableElement(desc, 0, IntSerializer.INSTANCE);
                className = input.decodeStringElement(desc, 1);
                subjectName = input.decodeStringElement(desc, 2);
                beginDate = input.decodeStringElement(desc, 3);
                beginTime = input.decodeStringElement(desc, 4);
                entryType = input.decodeSerializableElement(desc, 5, new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteType", NoteType.values()));
                noteText = input.decodeStringElement(desc, 6);
                entryAuthor = input.decodeStringElement(desc, 7);
                entryDate = input.decodeStringElement(desc, 8);
                // Integer.MAX_VALUE has all nine low bits set, so every presence check in the
                // constructor passes.
                seen = Integer.MAX_VALUE;
            }

            input.endStructure(desc);
            // The null marker only selects the mask-checking constructor overload.
            return new ClassRegisterLessonNote(seen, noteId, className, subjectName, beginDate, beginTime, entryType, noteText, entryAuthor, entryDate, null);
        }

        public void serialize(kotlinx.serialization.Encoder encoder, ClassRegisterLessonNote value) {
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(desc);
            // Element order and encoding rules live in writeSelf; this method only opens and
            // closes the structure around it.
            ClassRegisterLessonNote.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            // Bridge for the untyped interface method; a value of any other type fails with
            // ClassCastException.
            serialize(encoder, (ClassRegisterLessonNote) value);
        }

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            patch(decoder, (ClassRegisterLessonNote) old);
            throw null;
        }

        private ClassRegisterLessonNoteSerializer() {
        }

        static {
            // Element 0 is named "ID" in the encoded form while the field is noteId, and the
            // constructor's MissingFieldException uses that serialized name too. Every addElement
            // call passes false, so all nine elements are required.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNote", INSTANCE, 9);
            classDescriptor.addElement("ID", false);
            classDescriptor.addElement("className", false);
            classDescriptor.addElement("subjectName", false);
            classDescriptor.addElement("beginDate", false);
            classDescriptor.addElement("beginTime", false);
            classDescriptor.addElement("entryType", false);
            classDescriptor.addElement("noteText", false);
            classDescriptor.addElement("entryAuthor", false);
            classDescriptor.addElement("entryDate", false);
            descriptor = classDescriptor;
        }
    }
}
