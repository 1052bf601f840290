/*
 * Holds one calendar week of class-register lesson notes and converts it to and from a
 * kotlinx.serialization structure. The week keeps its year, week number, first and last day as
 * text, plus a list of ClassRegisterLessonNote. LessonNoteWeekSerializer.deserialize reads
 * elements into locals and records each seen index in a bitmask. It hands that mask to the marker
 * constructor, which rejects any absent property; write goes the other way through the static
 * writeSelf. The element order year, weekNumber, weekStart, weekEnd, lessonNotes is the index
 * contract shared by the descriptor, childSerializers, deserialize and writeSelf.
 */
package de.evsadex.esisandroid.classregister;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class LessonNoteWeek {
    /**
     * Single stateless companion; its serializer() hands out the shared
     * LessonNoteWeekSerializer.INSTANCE.
     */
    public static final Companion Companion = new Companion(null);
    // Kotlin callers name the serializer as X.serializer(), which reaches no Java companion.
    public static kotlinx.serialization.KSerializer<LessonNoteWeek> serializer() { return Companion.serializer(); }
    /**
     * Calendar year as text, taken as decoded; nothing in this class parses it.
     */
    private final String year;
    /**
     * Week number kept as text, so any formatting from the payload, such as leading zeros,
     * survives unchanged.
     */
    private final String weekNumber;
    /**
     * First day of the week as yyyy-MM-dd text; getWeekStartDate parses it again on every call.
     */
    private final String weekStart;
    /**
     * Last day of the week as yyyy-MM-dd text, parsed on demand by getWeekEndDate.
     */
    private final String weekEnd;
    /**
     * Lesson notes as decoded; the getter hands out this same list reference, so changes through
     * it are seen by every holder of this week.
     */
    private final List<ClassRegisterLessonNote> lessonNotes;

    // Used by the generated deserializer; each bit of seenFields marks a decoded property.
    public LessonNoteWeek(int seenFields, String year, String weekNumber, String weekStart, String weekEnd, List<ClassRegisterLessonNote> lessonNotes, SerializationConstructorMarker marker) {
        // Each missing bit aborts with kotlinx.serialization.MissingFieldException naming the absent property, so a partial payload
        // never yields a half-filled week.
        if ((seenFields & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("year");
        }
        this.year = year;
        if ((seenFields & 2) == 0) {
            throw new kotlinx.serialization.MissingFieldException("weekNumber");
        }
        this.weekNumber = weekNumber;
        if ((seenFields & 4) == 0) {
            throw new kotlinx.serialization.MissingFieldException("weekStart");
        }
        this.weekStart = weekStart;
        if ((seenFields & 8) == 0) {
            throw new kotlinx.serialization.MissingFieldException("weekEnd");
        }
        this.weekEnd = weekEnd;
        if ((seenFields & 0x10) == 0) {
            throw new kotlinx.serialization.MissingFieldException("lessonNotes");
        }
        this.lessonNotes = lessonNotes;
    }

    /**
     * Constructor for code that builds a week directly. Each argument goes through Kotlin's
     * intrinsic check, which throws an exception naming the null parameter. The deserializing
     * constructor instead checks only the presence bits.
     */
    public LessonNoteWeek(String year, String weekNumber, String weekStart, String weekEnd, List<ClassRegisterLessonNote> lessonNotes) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(year, "year");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(weekNumber, "weekNumber");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(weekStart, "weekStart");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(weekEnd, "weekEnd");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lessonNotes, "lessonNotes");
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
     * Parses weekEnd into midnight of that day in the default time zone. Text that does not start
     * with a valid yyyy-MM-dd date raises ParseException, which sneakyThrow rethrows without a
     * declared checked exception.
     */
    public final Date getWeekEndDate() {
        try {
            // A fresh formatter per call keeps callers from sharing one SimpleDateFormat, which is
            // not thread-safe.
            Date parse = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).parse(this.weekEnd);
            if (parse == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
                throw null;
            }
            return parse;
        } catch (Throwable throwable) {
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
     * Same parsing as getWeekEndDate, applied to weekStart; each call returns a new Date.
     */
    public final Date getWeekStartDate() {
        try {
            Date parse = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).parse(this.weekStart);
            if (parse == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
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

    /**
     * Stateless serializer for LessonNoteWeek; its descriptor is static, so the single INSTANCE
     * can be shared by every caller.
     */
    public static final class LessonNoteWeekSerializer implements GeneratedSerializer {
        /**
         * Declared before the static block so INSTANCE is already assigned when the descriptor is
         * built with it as owner; swapping the order would hand the descriptor null.
         */
        public static final LessonNoteWeekSerializer INSTANCE = new LessonNoteWeekSerializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        private LessonNoteWeekSerializer() {
        }

        static {
            // The descriptor carries this serial name rather than the Java class name; the 5 is
            // the element count that the following addElement calls fill.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonNoteCalendarWeek", INSTANCE, 5);
            // Call order fixes indices 0 to 4; false marks each element as not optional, in line
            // with the constructor's missing-field checks.
            classDescriptor.addElement("year", false);
            classDescriptor.addElement("weekNumber", false);
            classDescriptor.addElement("weekStart", false);
            classDescriptor.addElement("weekEnd", false);
            classDescriptor.addElement("lessonNotes", false);
            descriptor = classDescriptor;
        }

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            patchOld(decoder, (LessonNoteWeek) old);
            throw null;
        }

        /**
         * Opens a structure for the descriptor, lets writeSelf emit the five elements, then closes
         * it. endStructure has to follow writeSelf so the format can finish the object.
         */
        public void write(kotlinx.serialization.Encoder encoder, LessonNoteWeek value) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(desc);
            LessonNoteWeek.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            write(encoder, (LessonNoteWeek) value);
        }

        /**
         * One serializer per element index in descriptor order: four string serializers, then an
         * ArrayListSerializer of ClassRegisterLessonNote for index 4.
         */
        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new kotlinx.serialization.KSerializer[]{stringSerializer, stringSerializer, stringSerializer, stringSerializer, new kotlinx.serialization.internal.ArrayListSerializer<>(ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE)};
        }

        /**
         * Collects each element into a local and sets bit n of i when index n is decoded, then
         * leaves the completeness check to the marker constructor.
         */
        @Override
        public LessonNoteWeek deserialize(kotlinx.serialization.Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(desc);
            List list = null;
            String year = null;
            String weekNumber = null;
            String weekStart = null;
            String weekEnd = null;
            int i = 0;
            // A decoder that promises complete, in-order input takes this path and reads indices 0
            // to 4 directly, without asking for the next index.
            if (input.decodeSequentially()) {
                year = input.decodeStringElement(desc, 0);
                weekNumber = input.decodeStringElement(desc, 1);
                weekStart = input.decodeStringElement(desc, 2);
                weekEnd = input.decodeStringElement(desc, 3);
                list = (List) input.decodeSerializableElement(desc, 4, new kotlinx.serialization.internal.ArrayListSerializer<>(ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE));
                // All bits set, so every presence test in the constructor passes; for example,
                // Integer.MAX_VALUE & 0x10 is non-zero.
                i = Integer.MAX_VALUE;
            } else {
                // Otherwise the decoder names each next element index, in any order, until it
                // returns -1 for the end of the structure.
                while (true) {
                    int k = input.decodeElementIndex(desc);
                    if (k == -1) {
                        break;
                    }
                    String value;
                    if (k == 0) {
                        value = input.decodeStringElement(desc, 0);
                        i |= 1;
                        year = value;
                    } else if (k == 1) {
                        value = input.decodeStringElement(desc, 1);
                        i |= 2;
                        weekNumber = value;
                    } else if (k == 2) {
                        value = input.decodeStringElement(desc, 2);
                        i |= 4;
                        weekStart = value;
                    } else if (k == 3) {
                        value = input.decodeStringElement(desc, 3);
                        i |= 8;
                        weekEnd = value;
                    } else if (k != 4) {
                        // Any index outside 0 to 4 is rejected instead of skipped.
                        throw new UnknownFieldException(k);
                    } else {
                        kotlinx.serialization.internal.ArrayListSerializer listSerializer = new kotlinx.serialization.internal.ArrayListSerializer<>(ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE);
                        // For a repeated lessonNotes element (bit 16 already set), the earlier
                        // list goes to updateSerializableElement so the format can combine them;
                        // the first occurrence decodes fresh.
                        if ((i & 16) != 0) {
                            list = (List) input.updateSerializableElement(desc, 4, listSerializer, list);
                        } else {
                            list = (List) input.decodeSerializableElement(desc, 4, listSerializer);
                        }
                        i |= 16;
                    }
                }
            }
            input.endStructure(desc);
            // For example, a payload lacking lessonNotes yields mask 0b01111, and the constructor
            // throws MissingFieldException for lessonNotes after assigning the other four.
            return new LessonNoteWeek(i, year, weekNumber, weekStart, weekEnd, list, null);
        }

        public LessonNoteWeek patchOld(kotlinx.serialization.Decoder decoder, LessonNoteWeek old) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Marker-argument constructor used to create the static Companion field; the argument is
         * ignored and the private constructor runs.
         */
        public Companion(Object marker) {
            this();
        }

        public final kotlinx.serialization.KSerializer<LessonNoteWeek> serializer() {
            return LessonNoteWeekSerializer.INSTANCE;
        }
    }

    /**
     * Static so the serializer can write an instance's private fields. It emits the five
     * properties at indices 0 to 4, the same order deserialize reads.
     */
    public static final void writeSelf(LessonNoteWeek self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(self, "self");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(output, "output");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.year);
        output.encodeStringElement(serialDesc, 1, self.weekNumber);
        output.encodeStringElement(serialDesc, 2, self.weekStart);
        output.encodeStringElement(serialDesc, 3, self.weekEnd);
        // The list goes through an ArrayListSerializer of ClassRegisterLessonNote, mirroring what
        // childSerializers declares for index 4.
        output.encodeSerializableElement(serialDesc, 4, new kotlinx.serialization.internal.ArrayListSerializer<>(ClassRegisterLessonNote.ClassRegisterLessonNoteSerializer.INSTANCE), self.lessonNotes);
    }
}
