/*
 * Holds one class-register absence entry and handles its conversion with kotlinx.serialization. It
 * also turns the raw date and time strings into Date values, display text, German status labels
 * and an attendance status for a given moment. The nested serializer reads the ten elements by
 * index and records each one it sees as a bit in a mask. The marker constructor checks that mask
 * and rejects any missing element, while writing goes through the static write method in the same
 * index order. The date helpers parse "yyyy-MM-dd HH:mm:ss" strings and fill a missing begin time
 * with midnight and a missing end time with the day's last second; formatDisplayRange, describeAt
 * and getPresenceAt build on them.
 */
package de.evsadex.esisandroid.classregister;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.NullableSerializerKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.MissingFieldException;
import kotlinx.serialization.SerializationConstructorMarker;
import kotlinx.serialization.UnknownFieldException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ClassRegisterAbsence data class with absence info.
 */
public final class ClassRegisterAbsence {
    /**
     * Serialized under the element name "absenceID", which differs in case from this field name.
     */
    private final int absenceId;
    private final String beginDate;
    /**
     * May be null; a null begin time makes getBeginDateTime use midnight and makes
     * formatDisplayRange print the begin date without a time.
     */
    private final String beginTime;
    private final String endDate;
    /**
     * May be null; a null end time makes getEndDateTime use 23:59:59, so the whole last day counts
     * as inside the absence.
     */
    private final String endTime;
    private final EntryType entryType;
    /**
     * Drives both label methods and getPresenceAt; each of them switches over every constant.
     */
    private final EntryStatus entryStatus;
    private final String entryAuthor;
    /**
     * Unlike beginDate and endDate, this string must already hold both date and time, because
     * getEntryDateTime parses it without appending anything.
     */
    private final String entryDate;
    private final String notes;

    /**
     * Singleton serializer; its descriptor is built once in the static block below and shared by
     * deserialize, serialize and write.
     */
    public static final class ClassRegisterAbsenceSerializer implements GeneratedSerializer {
        public static final ClassRegisterAbsenceSerializer INSTANCE = new ClassRegisterAbsenceSerializer();
        /**
         * Element names and their order here fix the indices 0 to 9 that childSerializers,
         * deserialize and write all rely on, so the four must be changed together.
         */
        private static final kotlinx.serialization.SerialDescriptor descriptor;

        private ClassRegisterAbsenceSerializer() {
        }

        @Override
        public kotlinx.serialization.SerialDescriptor getDescriptor() {
            return ClassRegisterAbsenceSerializer.descriptor;
        }

        public ClassRegisterAbsence patch(kotlinx.serialization.Decoder decoder, ClassRegisterAbsence old) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");
            Intrinsics.checkParameterIsNotNull(old, "old");
            GeneratedSerializer.DefaultImpls.patch(this, decoder, old);
            throw null;
        }

        @Override
        public Object patch(kotlinx.serialization.Decoder decoder, Object old) {
            patch(decoder, (ClassRegisterAbsence) old);
            throw null;
        }

        /**
         * Returns one serializer per descriptor element in index order; slots 2 and 4 are nullable
         * wrappers because the begin and end times may be absent.
         */
        @Override
        public kotlinx.serialization.KSerializer<?>[] childSerializers() {
            kotlinx.serialization.KSerializer[] serializers = new kotlinx.serialization.KSerializer[(int) 10];

            serializers[(int) 0] = IntSerializer.INSTANCE;

            // The local named beginDate is just the shared StringSerializer instance, reused for
            // every plain and nullable string slot.
            StringSerializer beginDate = StringSerializer.INSTANCE;
            serializers[(int) 1] = beginDate;

            serializers[(int) 2] = NullableSerializerKt.makeNullable(beginDate);
            serializers[(int) 3] = beginDate;
            serializers[(int) 4] = NullableSerializerKt.makeNullable(beginDate);

            // The enum serializers carry their own serial names, which must match the ones used in
            // deserialize and write for the same element.
            EnumSerializer<?> entryType = new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceType", EntryType.values());

            serializers[(int) 5] = entryType;

            EnumSerializer<?> entryStatus = new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceStatus", EntryStatus.values());

            serializers[(int) 6] = entryStatus;

            StringSerializer entryAuthor = StringSerializer.INSTANCE;

            serializers[(int) 7] = entryAuthor;

            StringSerializer entryDate = StringSerializer.INSTANCE;

            serializers[(int) 8] = entryDate;

            StringSerializer notes = StringSerializer.INSTANCE;

            serializers[(int) 9] = notes;
            return serializers;
        }

        /**
         * Reads the ten elements into locals, tracking which ones arrived, then hands everything
         * to the marker constructor for the missing-element checks.
         */
        @Override
        public ClassRegisterAbsence deserialize(kotlinx.serialization.Decoder decoder) {
            Intrinsics.checkParameterIsNotNull(decoder, "decoder");

            kotlinx.serialization.SerialDescriptor serialDesc = ClassRegisterAbsenceSerializer.descriptor;
            kotlinx.serialization.CompositeDecoder input = decoder.beginStructure(serialDesc);

            int seen0;
            int absenceId;
            String beginDate;
            String beginTime;
            String endDate;
            String endTime;
            EntryType entryType;
            EntryStatus entryStatus;
            String entryAuthor;
            String entryDate;
            String notes;

            // When the decoder does not promise sequential order, elements are pulled one at a
            // time by index until decodeElementIndex reports -1.
            if (!input.decodeSequentially()) {
                seen0 = 0;
                absenceId = 0;
                beginDate = null;
                beginTime = null;
                endDate = null;
                endTime = null;
                entryType = null;
                entryStatus = null;
                entryAuthor = null;
                entryDate = null;
                notes = null;
                while (true) {
                    int index = input.decodeElementIndex(serialDesc);
                    switch (index) {
                        // The end marker only leaves the switch; the break after the switch then
                        // leaves the loop.
                        case -1:
                            break;
                        case 0:
                            absenceId = input.decodeIntElement(serialDesc, 0);
                            // Each index n sets bit 1 << n; for example index 4 sets 16 (0x10) and
                            // index 9 sets 512, so a complete read leaves 0x3FF.
                            seen0 |= 1;
                            continue;
                        case 1:
                            beginDate = input.decodeStringElement(serialDesc, 1);
                            seen0 |= 2;
                            continue;
                        case 2:
                            // If index 2 was already read, the update call gets the earlier value;
                            // otherwise the element is decoded fresh. A null value still sets the
                            // bit, so null counts as present.
                            beginTime = (String) ((seen0 & 4) != 0 ? input.updateNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE, beginTime) : input.decodeNullableSerializableElement(serialDesc, 2, StringSerializer.INSTANCE));
                            seen0 |= 4;
                            continue;
                        case 3:
                            endDate = input.decodeStringElement(serialDesc, 3);
                            seen0 |= 8;
                            continue;
                        case 4:
                            endTime = (String) ((seen0 & 0x10) != 0 ? input.updateNullableSerializableElement(serialDesc, 4, StringSerializer.INSTANCE, endTime) : input.decodeNullableSerializableElement(serialDesc, 4, StringSerializer.INSTANCE));
                            seen0 |= 16;
                            continue;
                        case 5: {
                            // A new enum serializer is built each time this element is read; the
                            // same pattern as the nullable times decides between update and fresh
                            // decode.
                            EnumSerializer typeSerializer = new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceType", EntryType.values());
                            entryType = (EntryType) ((seen0 & 0x20) != 0 ? input.updateSerializableElement(serialDesc, 5, typeSerializer, entryType) : input.decodeSerializableElement(serialDesc, 5, typeSerializer));
                            seen0 |= 32;
                            continue;
                        }
                        case 6: {
                            EnumSerializer statusSerializer = new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceStatus", EntryStatus.values());
                            entryStatus = (EntryStatus) ((seen0 & 64) != 0 ? input.updateSerializableElement(serialDesc, 6, statusSerializer, entryStatus) : input.decodeSerializableElement(serialDesc, 6, statusSerializer));
                            seen0 |= 64;
                            continue;
                        }
                        case 7:
                            entryAuthor = input.decodeStringElement(serialDesc, 7);
                            seen0 |= 128;
                            continue;
                        case 8:
                            entryDate = input.decodeStringElement(serialDesc, 8);
                            seen0 |= 256;
                            continue;
                        case 9:
                            notes = input.decodeStringElement(serialDesc, 9);
                            seen0 |= 512;
                            continue;
                        // Any index outside 0 to 9 aborts decoding with UnknownFieldException.
                        default:
                            throw new UnknownFieldException(index);
                    }
                    break;
                }
            } else {
                // In sequential mode all ten elements are read in index order, with no per-element
                // bookkeeping.
                absenceId = input.decodeIntElement(serialDesc, 0);
                beginDate = input.decodeStringElement(serialDesc, 1);
                StringSerializer stringSerializer = StringSerializer.INSTANCE;
                beginTime = input.decodeNullableSerializableElement(serialDesc, 2, stringSerializer);
                endDate = input.decodeStringElement(serialDesc, 3);
                endTime = input.decodeNullableSerializableElement(serialDesc, 4, stringSerializer);
                entryType = input.decodeSerializableElement(serialDesc, 5, new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceType", EntryType.values()));
                entryStatus = input.decodeSerializableElement(serialDesc, 6, new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceStatus", EntryStatus.values()));
                entryAuthor = input.decodeStringElement(serialDesc, 7);
                entryDate = input.decodeStringElement(serialDesc, 8);
                notes = input.decodeStringElement(serialDesc, 9);
                // All bits set, so every presence check in the constructor passes.
                seen0 = Integer.MAX_VALUE;
            }

            // Closes the structure opened above; it must come after the last element is read.
            input.endStructure(serialDesc);

            // A null marker is enough here; the constructor uses only the mask and throws if a bit
            // is missing.
            return new ClassRegisterAbsence(seen0, absenceId, beginDate, beginTime, endDate, endTime, entryType, entryStatus, entryAuthor, entryDate, notes, null);
        }

        /**
         * Opens a structure for this descriptor, lets write emit the ten elements, then closes it.
         */
        public void serialize(kotlinx.serialization.Encoder encoder, ClassRegisterAbsence value) {
            Intrinsics.checkParameterIsNotNull(encoder, "encoder");
            Intrinsics.checkParameterIsNotNull(value, "value");

            kotlinx.serialization.CompositeEncoder after = encoder.beginStructure(getDescriptor());
            ClassRegisterAbsence.write(value, after, getDescriptor());
            after.endStructure(getDescriptor());
        }

        @Override
        public void serialize(kotlinx.serialization.Encoder encoder, Object value) {
            serialize(encoder, (ClassRegisterAbsence) value);
        }

        static {
            // Ten elements, each added with false, so none is optional and the constructor
            // requires every one of them.
            PluginGeneratedSerialDescriptor descriptorBuilder = new PluginGeneratedSerialDescriptor("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsence", INSTANCE, 10);
            descriptorBuilder.addElement("absenceID", false);
            descriptorBuilder.addElement("beginDate", false);
            descriptorBuilder.addElement("beginTime", false);
            descriptorBuilder.addElement("endDate", false);
            descriptorBuilder.addElement("endTime", false);
            descriptorBuilder.addElement("entryType", false);
            descriptorBuilder.addElement("entryStatus", false);
            descriptorBuilder.addElement("entryAuthor", false);
            descriptorBuilder.addElement("entryDate", false);
            descriptorBuilder.addElement("notes", false);
            descriptor = descriptorBuilder;
        }
    }

    // Used by the serializer; each bit of seen0 marks a field that was read.
    public ClassRegisterAbsence(int seen0, int absenceId, String beginDate, String beginTime, String endDate, String endTime, EntryType entryType, EntryStatus entryStatus, String entryAuthor, String entryDate, String notes, SerializationConstructorMarker serializationConstructorMarker) {
        // Checks run in index order and the first clear bit throws for that element. For example,
        // a mask of 0x3FB (bit 2 clear) stops at "beginTime" after absenceId and beginDate are
        // assigned.
        if ((1 & seen0) == 0) {
            throw new MissingFieldException("absenceID");
        }

        this.absenceId = absenceId;

        if ((seen0 & 2) == 0) {
            throw new MissingFieldException("beginDate");
        }
        this.beginDate = beginDate;

        if ((seen0 & 4) == 0) {
            throw new MissingFieldException("beginTime");
        }
        this.beginTime = beginTime;

        if ((seen0 & 8) == 0) {
            throw new MissingFieldException("endDate");
        }

        this.endDate = endDate;

        if ((seen0 & 16) == 0) {
            throw new MissingFieldException("endTime");
        }

        this.endTime = endTime;

        if ((seen0 & 32) == 0) {
            throw new MissingFieldException("entryType");
        }

        this.entryType = entryType;

        if ((seen0 & 64) == 0) {
            throw new MissingFieldException("entryStatus");
        } else {

            this.entryStatus = entryStatus;

            if ((seen0 & 128) == 0) {
                throw new MissingFieldException("entryAuthor");
            }

            this.entryAuthor = entryAuthor;

            if ((seen0 & 256) == 0) {
                throw new MissingFieldException("entryDate");
            }

            this.entryDate = entryDate;

            if ((seen0 & 512) == 0) {
                throw new MissingFieldException("notes");
            }

            this.notes = notes;
        }
    }

    public final int getAbsenceId() {
        return this.absenceId;
    }

    /**
     * Joins beginDate, a space, and beginTime or "00:00:00", then parses with a fresh formatter on
     * each call so no formatter state is shared. A null begin time gives midnight of the begin
     * day.
     */
    public final Date getBeginDateTime() {
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMANY);
            Date date = dateTimeFormat.parse(this.beginDate + ' ' + (this.beginTime != null ? beginTime : "00:00:00"));
            // A null parse result is turned into a NullPointerException instead of being returned.
            if (date == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            return date;
        } catch (Throwable thrown) {
            // Rethrows whatever the parse threw, including a checked ParseException, without a
            // throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a "begin - end" text, adding times only when they are present. For example, same-day
     * times 08:00:00 and 09:30:00 give "dd.MM.yy, 08:00 - 09:30", and two dates with no end time
     * give "dd.MM.yy, HH:mm - dd.MM.yy" or "dd.MM.yy - dd.MM.yy".
     */
    public final String formatDisplayRange() {
        String beginFormattedDate = null;

        SimpleDateFormat simpleDate = new SimpleDateFormat("dd.MM.yy", Locale.GERMANY);
        SimpleDateFormat simpleDate2 = new SimpleDateFormat("dd.MM.yy, HH:mm", Locale.GERMANY);
        SimpleDateFormat timeOnly = new SimpleDateFormat("HH:mm", Locale.GERMANY);

        if (this.beginTime == null) {
            // With no begin time only the day is shown, although getBeginDateTime still parses it
            // as midnight.
            beginFormattedDate = simpleDate.format(getBeginDateTime());
        } else {
            beginFormattedDate = simpleDate2.format(getBeginDateTime());
        }

        // Compares the raw date strings, not parsed dates, so the same day written in two
        // different forms counts as two days.
        if (!Intrinsics.areEqual(beginDate, endDate)) {
            beginFormattedDate = endTime == null ? beginFormattedDate + " - " + simpleDate.format(getEndDateTime()) : beginFormattedDate + " - " + simpleDate2.format(getEndDateTime());
        } else if (this.endTime != null) {
            beginFormattedDate = beginFormattedDate + " - " + timeOnly.format(getEndDateTime());
        }

        Intrinsics.checkExpressionValueIsNotNull(beginFormattedDate, "result");

        return beginFormattedDate;
    }

    /**
     * Long German label for each status. Handled and unhandled variants share a label, pending and
     * rejected leave share one, and excused and unexcused labels are longer than in
     * getStatusShortText.
     */
    public final String getStatusDescription() {
        String str;
        switch (this.entryStatus) {
            case sickNotePending:
                str = "Krankmeldung (unverifiziert)";
                break;
            case leavePending:
            case leaveRejected:
                str = "Nicht genehmigte Beurlaubung";
                break;
            case leaveAccepted:
                str = "Beurlaubung";
                break;
            case lateArrivalUnhandled:
            case lateArrivalHandled:
                str = "Verspätet Erschienen";
                break;
            case earlyLeaveUnhandled:
            case earlyLeaveHandled:
                str = "Zu früh gegangen";
                break;
            case unexpectedPresentUnhandled:
            case unexpectedPresentHandled:
                str = "Anwesend";
                break;
            case sickNoteVerified:
            case sickNoteCompleted:
                str = "Krankmeldung";
                break;
            case sickNoteRejected:
                str = "Ungültige Krankmeldung";
                break;
            case excusedUnhandled:
            case excusedHandled:
                str = "Sonstige Abwesenheit (kein Fehltag)";
                break;
            case unexcusedUnhandled:
            case unexcusedHandled:
                str = "Unentschuldigt abwesend";
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        return str;
    }

    /**
     * Shorter labels used by describeAt. The late, excused and unexcused cases drop the extra
     * words that getStatusDescription adds.
     */
    public final String getStatusShortText() {
        String str;
        switch (this.entryStatus) {
            case sickNotePending:
                str = "Krankmeldung (unverifiziert)";
                break;
            case sickNoteVerified:
            case sickNoteCompleted:
                str = "Krankmeldung";
                break;
            case sickNoteRejected:
                str = "Ungültige Krankmeldung";
                break;
            case leaveAccepted:
                str = "Beurlaubung";
                break;
            case earlyLeaveUnhandled:
            case earlyLeaveHandled:
                str = "Zu früh gegangen";
                break;
            case excusedUnhandled:
            case excusedHandled:
                str = "Sonstige Abwesenheit";
                break;
            case unexpectedPresentUnhandled:
            case unexpectedPresentHandled:
                str = "Anwesend";
                break;
            case leavePending:
            case leaveRejected:
                str = "Nicht genehmigte Beurlaubung";
                break;
            case lateArrivalUnhandled:
            case lateArrivalHandled:
                str = "Verspätet";
                break;
            case unexcusedUnhandled:
            case unexcusedHandled:
                str = "Unentschuldigt";
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        return str;
    }

    /**
     * Describes the entry for the calendar day of dateTime. It prefixes a short label and adds
     * times only when that day is the begin or end day and the matching time exists. For example,
     * begin 08:00:00 and end 10:15:00 on that same day give "label 08:00 - 10:15", begin only
     * gives "label ab 08:00", end only gives "label bis 10:15", and otherwise just the label.
     */
    public final String describeAt(Date dateTime) {
        String endTimeDescription;
        Intrinsics.checkParameterIsNotNull(dateTime, "dateTime");

        SimpleDateFormat dateOnly = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);

        // Days are compared as yyyy-MM-dd strings formatted from Date values, so this uses the
        // parsed calendar day rather than the raw text.
        boolean fullBeginDay = Intrinsics.areEqual(dateOnly.format(dateTime), dateOnly.format(getBeginDateTime())) && beginTime != null;
        boolean fullEndDay = Intrinsics.areEqual(dateOnly.format(dateTime), dateOnly.format(getEndDateTime())) && endTime != null;

        String beginTimeDescription = "";

        endTimeDescription = "";

        if (this.beginTime != null) {
            // A limit of 0 means the time string is split on every colon.
            List beginTimeParts = kotlin.text.StringsKt.split(beginTime, new String[]{":"}, false, 0);

            // "08:00:00" splits into three parts and becomes "08:00"; any other shape, such as
            // "08:00", is used unchanged.
            if (beginTimeParts.size() == 3) {
                beginTimeDescription = (String) beginTimeParts.get(0) + ":" + ((String) beginTimeParts.get(1));
            } else {
                beginTimeDescription = beginTime;
            }
        }

        if (endTime != null) {
            List endTimeParts = kotlin.text.StringsKt.split(endTime, new String[]{":"}, false, 0);

            if (endTimeParts.size() == 3) {
                endTimeDescription = (String) endTimeParts.get(0) + ":" + ((String) endTimeParts.get(1));
            } else {
                endTimeDescription = endTime;
            }
        }

        // A day that is both the begin and end day with both times gives the range form; the "bis"
        // and "ab" forms cover only one side.
        if (fullBeginDay) {
            return (fullEndDay) ?
                    getStatusShortText() + " " + beginTimeDescription + " - " + endTimeDescription :
                    getStatusShortText() + " ab " + beginTimeDescription;
        } else {
            return (fullEndDay) ?
                    getStatusShortText() + " bis " + endTimeDescription :
                    getStatusShortText();
        }
    }

    /**
     * Same parsing as getBeginDateTime, but a missing end time becomes 23:59:59 so the absence
     * spans its whole last day.
     */
    public final Date getEndDateTime() {
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMANY);
            Date date = dateTimeFormat.parse(this.endDate + ' ' + (this.endTime != null ? endTime : "23:59:59"));
            // A null parse result is turned into a NullPointerException.
            if (date == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            return date;
        } catch (Throwable thrown) {
            // A ParseException from a malformed endDate or endTime escapes unchecked here.
            throw sneakyThrow(thrown);
        }
    }

    public final String getEntryAuthor() {
        return this.entryAuthor;
    }

    /**
     * Parses entryDate alone with the full date-time pattern; a value holding only a date fails to
     * parse and the error is rethrown unchecked.
     */
    public final Date getEntryDateTime() {
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMANY);
            Date date = dateTimeFormat.parse(this.entryDate);
            if (date == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            return date;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final EntryType getEntryType() {
        return this.entryType;
    }

    public final String getNotes() {
        return this.notes;
    }

    /**
     * Maps the entry's status to an attendance status when dateTime lies strictly between begin
     * and end; otherwise the result is present.
     */
    public final AttendanceStatus getPresenceAt(Date dateTime) {
        AttendanceStatus status = AttendanceStatus.present;

        Intrinsics.checkParameterIsNotNull(dateTime, "dateTime");

        // Both comparisons are strict, so a moment exactly at the begin or end counts as outside.
        // For example, with no begin time, midnight of the begin day yields present.
        if (getBeginDateTime().compareTo(dateTime) < 0 && getEndDateTime().compareTo(dateTime) > 0) {
            switch (this.entryStatus) {
                case sickNotePending:
                case sickNoteVerified:
                case sickNoteCompleted:
                case excusedUnhandled:
                case excusedHandled:
                case leaveAccepted:
                    // Sick notes that are not rejected, excused absences and accepted leave count
                    // as excused absence.
                    return AttendanceStatus.excusedNotPresent;
                case lateArrivalUnhandled:
                case earlyLeaveUnhandled:
                case unexcusedUnhandled:
                case unexcusedHandled:
                case lateArrivalHandled:
                case earlyLeaveHandled:
                    // Late arrival, early leave and unexcused absence count as unexcused, whether
                    // handled or not.
                    return AttendanceStatus.unexcusedNotPresent;
                case unexpectedPresentUnhandled:
                case unexpectedPresentHandled:
                    return AttendanceStatus.unexpectedPresent;
                // Rejected sick notes and rejected or pending leave fall out of the switch and so
                // return present even inside the range.
                case sickNoteRejected:
                case leaveRejected:
                case leavePending:
                    break;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
        }

        return status;
    }

    /**
     * Emits the ten elements in descriptor index order; the nullable writes keep null begin and
     * end times as null.
     */
    public static final void write(ClassRegisterAbsence self, kotlinx.serialization.CompositeEncoder output, kotlinx.serialization.SerialDescriptor serialDesc) {
        Intrinsics.checkParameterIsNotNull(self, "self");
        Intrinsics.checkParameterIsNotNull(output, "output");
        Intrinsics.checkParameterIsNotNull(serialDesc, "serialDesc");

        output.encodeIntElement(serialDesc, 0, self.absenceId);
        output.encodeStringElement(serialDesc, 1, self.beginDate);

        // This local named beginDate is the shared string serializer used for both nullable time
        // elements.
        StringSerializer beginDate = StringSerializer.INSTANCE;
        output.encodeNullableSerializableElement(serialDesc, 2, beginDate, self.beginTime);
        output.encodeStringElement(serialDesc, 3, self.endDate);
        output.encodeNullableSerializableElement(serialDesc, 4, beginDate, self.endTime);

        output.encodeSerializableElement(serialDesc, 5, new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceType", EntryType.values()), self.entryType);
        output.encodeSerializableElement(serialDesc, 6, new EnumSerializer<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceStatus", EntryStatus.values()), self.entryStatus);
        output.encodeStringElement(serialDesc, 7, self.entryAuthor);
        output.encodeStringElement(serialDesc, 8, self.entryDate);
        output.encodeStringElement(serialDesc, 9, self.notes);
    }

    // Rethrows a checked exception (such as a ParseException) without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers write "throw sneakyThrow(e)", so T is inferred as RuntimeException, and the cast
        // does not change the object that is thrown; the declared return is never reached.
        throw (T) thrown;
    }
}
