/*
 * Holds a lesson's begin and end times as text from the serialized payload and turns them into
 * Date values on demand. Its only constructor is the mask-checked one, which
 * LessonTimeSerializer.deserialize calls after collecting both strings; write encodes them back
 * through writeSelf. Each getter goes through Companion.parseTime, which attaches the current day
 * to the stored time. The same object therefore yields different Dates on different days.
 */
package de.evsadex.esisandroid.classregister;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LessonTime {
    public static final Companion Companion = new Companion(null);
    /**
     * Begin time as text, expected as HH:mm:ss because parseTime parses it with that pattern.
     */
    private final String beginTime;
    /**
     * End time as text, in the same HH:mm:ss form as beginTime.
     */
    private final String endTime;

    // Used by the generated deserializer; each bit of seenFields marks a decoded property.
    public LessonTime(int seenFields, String beginTime, String endTime, SerializationConstructorMarker marker) {
        // Both properties are required; a missing bit throws kotlinx.serialization.MissingFieldException with its name.
        if ((seenFields & 1) == 0) {
            throw new kotlinx.serialization.MissingFieldException("beginTime");
        }
        this.beginTime = beginTime;
        if ((seenFields & 2) == 0) {
            throw new kotlinx.serialization.MissingFieldException("endTime");
        }
        this.endTime = endTime;
    }

    /**
     * Returns a new Date on each call, joining today with beginTime; for example, "08:15:00" gives
     * 08:15:00 of the current day in the default time zone.
     */
    public final Date getBeginTime() {
        return Companion.access$parseTime(Companion, this.beginTime);
    }

    /**
     * Works like getBeginTime but for endTime; two calls made on either side of midnight land on
     * different days.
     */
    public final Date getEndTime() {
        return Companion.access$parseTime(Companion, this.endTime);
    }

    /**
     * Stateless serializer; INSTANCE is declared before the static block, so the descriptor below
     * is built with a non-null owner.
     */
    public static final class LessonTimeSerializer implements GeneratedSerializer {
        public static final LessonTimeSerializer INSTANCE = new LessonTimeSerializer();
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        private LessonTimeSerializer() {
        }

        static {
            // The serial name differs from this Java class name. The 2 matches the two addElement
            // calls, whose order makes beginTime index 0 and endTime index 1, both required.
            PluginGeneratedSerialDescriptor classDescriptor = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.classRegister.ClassRegisterLessonTime", INSTANCE, 2);
            classDescriptor.addElement("beginTime", false);
            classDescriptor.addElement("endTime", false);
            descriptor = classDescriptor;
        }

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            patchOld(decoder, (LessonTime) old);
            throw null;
        }

        /**
         * Opens the structure, writes both strings through writeSelf, then closes it, in that
         * order.
         */
        public void write(kotlinx.serialization.Encoder encoder, LessonTime value) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(value, "value");
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeEncoder output = encoder.beginStructure(desc);
            LessonTime.writeSelf(value, output, desc);
            output.endStructure(desc);
        }

        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            write(encoder, (LessonTime) value);
        }

        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new kotlinx.serialization.KSerializer[]{stringSerializer, stringSerializer};
        }

        @Override
        public LessonTime deserialize(kotlinx.serialization.Decoder decoder) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            kotlinx.serialization.SerialDescriptor desc = descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(desc);
            String beginTime = null;
            String endTime = null;
            int i = 0;
            // An in-order decoder reads both indices directly, and Integer.MAX_VALUE sets every
            // bit so the constructor's checks pass.
            if (input.decodeSequentially()) {
                beginTime = input.decodeStringElement(desc, 0);
                endTime = input.decodeStringElement(desc, 1);
                i = Integer.MAX_VALUE;
            } else {
                while (true) {
                    // On the out-of-order path, the loop runs until the decoder returns -1; a
                    // repeated element simply overwrites the earlier string.
                    int k = input.decodeElementIndex(desc);
                    if (k == -1) {
                        break;
                    }
                    String value;
                    if (k == 0) {
                        value = input.decodeStringElement(desc, 0);
                        i |= 1;
                        beginTime = value;
                    } else if (k != 1) {
                        // Any index other than 0 or 1 is rejected.
                        throw new UnknownFieldException(k);
                    } else {
                        value = input.decodeStringElement(desc, 1);
                        i |= 2;
                        endTime = value;
                    }
                }
            }
            input.endStructure(desc);
            return new LessonTime(i, beginTime, endTime, null);
        }

        public LessonTime patchOld(kotlinx.serialization.Decoder decoder, LessonTime old) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(Object marker) {
            this();
        }

        /**
         * Static bridge through which the outer class's getters reach the private parseTime.
         */
        public static final Date access$parseTime(Companion companion, String time) {
            return companion.parseTime(time);
        }

        // Combines today's date with the given time of day.
        private final Date parseTime(String time) {
            try {
                // Formats the current day as dd.MM.yyyy, then appends a space and the stored time.
                String dateTime = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date()) + " " + time;
                // The combined text must match dd.MM.yyyy HH:mm:ss. A time without seconds, such
                // as "08:15", fails with ParseException, which is rethrown unchecked; both
                // formatters are created per call and never shared.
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

    /**
     * Writes beginTime at index 0 and endTime at index 1, the order deserialize reads.
     */
    public static final void writeSelf(LessonTime self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(self, "self");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(output, "output");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");
        output.encodeStringElement(serialDesc, 0, self.beginTime);
        output.encodeStringElement(serialDesc, 1, self.endTime);
    }
}
