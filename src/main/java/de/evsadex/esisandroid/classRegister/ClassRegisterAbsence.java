package de.evsadex.esisandroid.classregister;

import g.y.d.o;
import h.a.d0.c0;
import h.a.d0.c1;
import h.a.d0.h1;
import h.a.d0.r;
import h.a.d0.u0;
import h.a.d0.v;
import h.a.d0.w0;
import h.a.j;
import h.a.t;
import h.a.z;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ClassRegisterAbsence data class with absence info.
 */
public final class ClassRegisterAbsence {
    private final int absenceId;
    private final String beginDate;
    private final String beginTime;
    private final String endDate;
    private final String endTime;
    private final EntryType entryType;
    private final EntryStatus entryStatus;
    private final String entryAuthor;
    private final String entryDate;
    private final String notes;

    public static final class ClassRegisterAbsenceSerializer implements v {
        public static final ClassRegisterAbsenceSerializer INSTANCE = new ClassRegisterAbsenceSerializer();
        private static final h.a.n descriptor;

        private ClassRegisterAbsenceSerializer() {
        }

        @Override
        public h.a.n a() {
            return ClassRegisterAbsenceSerializer.descriptor;
        }

        public ClassRegisterAbsence patch(h.a.c_2 decoder, ClassRegisterAbsence old) {
            o.c(decoder, "decoder");
            o.c(old, "old");
            v.a.a(this, decoder, old);
            throw null;
        }

        @Override
        public Object b(h.a.c_2 decoder, Object old) {
            patch(decoder, (ClassRegisterAbsence) old);
            throw null;
        }

        @Override
        public h.a.i_2<?>[] c() {
            // The order of these ten entries must match the field indices in the descriptor and in
            // d() and write(); slots 2 and 4 are wrapped separately from the other strings.
            h.a.i_2[] serializers = new h.a.i_2[(int) 10];

            serializers[(int) 0] = c0.b;

            h1 beginDate = h1.b;
            serializers[(int) 1] = beginDate;

            serializers[(int) 2] = u0.a(beginDate);
            serializers[(int) 3] = beginDate;
            serializers[(int) 4] = u0.a(beginDate);

            r<?> entryType = new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceType", EntryType.values());

            serializers[(int) 5] = entryType;

            r<?> entryStatus = new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceStatus", EntryStatus.values());

            serializers[(int) 6] = entryStatus;

            h1 entryAuthor = h1.b;

            serializers[(int) 7] = entryAuthor;

            h1 entryDate = h1.b;

            serializers[(int) 8] = entryDate;

            h1 notes = h1.b;

            serializers[(int) 9] = notes;
            return serializers;
        }

        @Override
        public ClassRegisterAbsence d(h.a.c_2 decoder) {
            o.c(decoder, "decoder");

            h.a.n serialDesc = ClassRegisterAbsenceSerializer.descriptor;
            h.a.a input = decoder.c(serialDesc);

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

            // When D() is true the fields are read straight through in index order without asking
            // for the next index.
            if (!input.D()) {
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
                    // Index -1 ends the loop; any index outside 0 to 9 throws, so unknown keys are
                    // not skipped.
                    int index = input.k(serialDesc);
                    switch (index) {
                        case -1:
                            break;
                        case 0:
                            absenceId = input.v(serialDesc, 0);
                            seen0 |= 1;
                            continue;
                        case 1:
                            beginDate = input.q(serialDesc, 1);
                            seen0 |= 2;
                            continue;
                        case 2:
                            // If index 2 appears a second time, the earlier value is passed back
                            // in to be updated instead of being read fresh; the bit test chooses
                            // between the two reads.
                            beginTime = (String) ((seen0 & 4) != 0 ? input.H(serialDesc, 2, h1.b, beginTime) : input.g(serialDesc, 2, h1.b));
                            seen0 |= 4;
                            continue;
                        case 3:
                            endDate = input.q(serialDesc, 3);
                            seen0 |= 8;
                            continue;
                        case 4:
                            endTime = (String) ((seen0 & 0x10) != 0 ? input.H(serialDesc, 4, h1.b, endTime) : input.g(serialDesc, 4, h1.b));
                            seen0 |= 16;
                            continue;
                        case 5: {
                            r typeSerializer = new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceType", EntryType.values());
                            // Same repeat handling as for the time fields, keyed on bit 0x20; the
                            // enum reader is rebuilt on each hit with the same name and values as
                            // in c() and write().
                            entryType = (EntryType) ((seen0 & 0x20) != 0 ? input.A(serialDesc, 5, typeSerializer, entryType) : input.h(serialDesc, 5, typeSerializer));
                            seen0 |= 32;
                            continue;
                        }
                        case 6: {
                            r statusSerializer = new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceStatus", EntryStatus.values());
                            entryStatus = (EntryStatus) ((seen0 & 64) != 0 ? input.A(serialDesc, 6, statusSerializer, entryStatus) : input.h(serialDesc, 6, statusSerializer));
                            seen0 |= 64;
                            continue;
                        }
                        case 7:
                            entryAuthor = input.q(serialDesc, 7);
                            seen0 |= 128;
                            continue;
                        case 8:
                            entryDate = input.q(serialDesc, 8);
                            seen0 |= 256;
                            continue;
                        case 9:
                            notes = input.q(serialDesc, 9);
                            seen0 |= 512;
                            continue;
                        default:
                            throw new z(index);
                    }
                    break;
                }
            } else {
                absenceId = input.v(serialDesc, 0);
                beginDate = input.q(serialDesc, 1);
                h1 stringSerializer = h1.b;
                beginTime = input.g(serialDesc, 2, stringSerializer);
                endDate = input.q(serialDesc, 3);
                endTime = input.g(serialDesc, 4, stringSerializer);
                entryType = input.h(serialDesc, 5, new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceType", EntryType.values()));
                entryStatus = input.h(serialDesc, 6, new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceStatus", EntryStatus.values()));
                entryAuthor = input.q(serialDesc, 7);
                entryDate = input.q(serialDesc, 8);
                notes = input.q(serialDesc, 9);
                // All bits are set because this branch reads every index 0 to 9 in order, so the
                // constructor's presence checks all pass.
                seen0 = Integer.MAX_VALUE;
            }

            input.d(serialDesc);

            // Fields the loop never saw stay null or zero here; the constructor rejects any object
            // whose seen0 bit for a field is clear, so every one of the ten fields must be present
            // in the input.
            return new ClassRegisterAbsence(seen0, absenceId, beginDate, beginTime, endDate, endTime, entryType, entryStatus, entryAuthor, entryDate, notes, null);
        }

        public void serialize(h.a.g_2 encoder, ClassRegisterAbsence value) {
            o.c(encoder, "encoder");
            o.c(value, "value");

            h.a.b_2 after = encoder.c(a());
            ClassRegisterAbsence.write(value, after, a());
            after.d(a());
        }

        @Override
        public void e(h.a.g_2 encoder, Object value) {
            serialize(encoder, (ClassRegisterAbsence) value);
        }

        static {
            // Each name is registered with false and in the same order as the indices used by the
            // reader and writer; renaming one, such as "absenceID", changes the expected input
            // key.
            w0 descriptorBuilder = new c1("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsence", INSTANCE, 10);
            descriptorBuilder.i("absenceID", false);
            descriptorBuilder.i("beginDate", false);
            descriptorBuilder.i("beginTime", false);
            descriptorBuilder.i("endDate", false);
            descriptorBuilder.i("endTime", false);
            descriptorBuilder.i("entryType", false);
            descriptorBuilder.i("entryStatus", false);
            descriptorBuilder.i("entryAuthor", false);
            descriptorBuilder.i("entryDate", false);
            descriptorBuilder.i("notes", false);
            descriptor = descriptorBuilder;
        }
    }

    // Used by the serializer; each bit of seen0 marks a field that was read.
    public ClassRegisterAbsence(int seen0, int absenceId, String beginDate, String beginTime, String endDate, String endTime, EntryType entryType, EntryStatus entryStatus, String entryAuthor, String entryDate, String notes, t serializationConstructorMarker) {
        // Each check throws with the field's serial name, so a missing key is reported by name
        // before any later field is stored.
        if ((1 & seen0) == 0) {
            throw new j("absenceID");
        }

        this.absenceId = absenceId;

        if ((seen0 & 2) == 0) {
            throw new j("beginDate");
        }
        this.beginDate = beginDate;

        if ((seen0 & 4) == 0) {
            throw new j("beginTime");
        }
        this.beginTime = beginTime;

        if ((seen0 & 8) == 0) {
            throw new j("endDate");
        }

        this.endDate = endDate;

        if ((seen0 & 16) == 0) {
            throw new j("endTime");
        }

        this.endTime = endTime;

        if ((seen0 & 32) == 0) {
            throw new j("entryType");
        }

        this.entryType = entryType;

        if ((seen0 & 64) == 0) {
            throw new j("entryStatus");
        } else {

            this.entryStatus = entryStatus;

            if ((seen0 & 128) == 0) {
                throw new j("entryAuthor");
            }

            this.entryAuthor = entryAuthor;

            if ((seen0 & 256) == 0) {
                throw new j("entryDate");
            }

            this.entryDate = entryDate;

            if ((seen0 & 512) == 0) {
                throw new j("notes");
            }

            this.notes = notes;
        }
    }

    public final int getAbsenceId() {
        return this.absenceId;
    }

    /**
     * A null beginTime counts as the start of the day, so an all-day entry on 2024-03-04 begins at
     * 2024-03-04 00:00:00.
     */
    public final Date getBeginDateTime() {
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMANY);
            // The text must match yyyy-MM-dd HH:mm:ss; a time without seconds such as "08:00"
            // fails to parse and the ParseException escapes unchecked.
            Date date = dateTimeFormat.parse(this.beginDate + ' ' + (this.beginTime != null ? beginTime : "00:00:00"));
            if (date == null) {
                o.f();
                throw null;
            }

            return date;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Times appear only when present; for example begin 04.03.24 08:00 and end 06.03.24 with no
     * end time gives "04.03.24, 08:00 - 06.03.24".
     */
    public final String formatDisplayRange() {
        String beginFormattedDate = null;

        SimpleDateFormat simpleDate = new SimpleDateFormat("dd.MM.yy", Locale.GERMANY);
        SimpleDateFormat simpleDate2 = new SimpleDateFormat("dd.MM.yy, HH:mm", Locale.GERMANY);
        SimpleDateFormat timeOnly = new SimpleDateFormat("HH:mm", Locale.GERMANY);

        if (this.beginTime == null) {
            beginFormattedDate = simpleDate.format(getBeginDateTime());
        } else {
            beginFormattedDate = simpleDate2.format(getBeginDateTime());
        }

        // Dates are compared as raw strings, so the end date is only repeated when it differs; on
        // a single day only the end time is added, as in "04.03.24, 08:00 - 09:30".
        if (!o.a(beginDate, endDate)) {
            beginFormattedDate = endTime == null ? beginFormattedDate + " - " + simpleDate.format(getEndDateTime()) : beginFormattedDate + " - " + simpleDate2.format(getEndDateTime());
        } else if (this.endTime != null) {
            beginFormattedDate = beginFormattedDate + " - " + timeOnly.format(getEndDateTime());
        }

        o.b(beginFormattedDate, "result");

        return beginFormattedDate;
    }

    /**
     * Each status maps to a German label; the short text below differs only for excused, late and
     * unexcused entries.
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
                throw new g.j();
        }
        return str;
    }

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
                throw new g.j();
        }
        return str;
    }

    /**
     * The range is shown only on the days where it starts or ends with an explicit time; on any
     * day in between just the short text is returned.
     */
    public final String describeAt(Date dateTime) {
        String endTimeDescription;
        o.c(dateTime, "dateTime");

        SimpleDateFormat dateOnly = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);

        // True only when dateTime falls on the begin date and that date has a begin time; the name
        // says full day but the flag means a timed start on this day.
        boolean fullBeginDay = o.a(dateOnly.format(dateTime), dateOnly.format(getBeginDateTime())) && beginTime != null;
        boolean fullEndDay = o.a(dateOnly.format(dateTime), dateOnly.format(getEndDateTime())) && endTime != null;

        String beginTimeDescription = "";

        endTimeDescription = "";

        if (this.beginTime != null) {
            // A time with three parts, such as "08:15:00", is cut to "08:15"; any other shape is
            // shown unchanged.
            List beginTimeParts = g.c0.g_2.T(beginTime, new String[]{":"}, false, 0, 6, null);

            if (beginTimeParts.size() == 3) {
                beginTimeDescription = (String) beginTimeParts.get(0) + ":" + ((String) beginTimeParts.get(1));
            } else {
                beginTimeDescription = beginTime;
            }
        }

        if (endTime != null) {
            List endTimeParts = g.c0.g_2.T(endTime, new String[]{":"}, false, 0, 6, null);

            if (endTimeParts.size() == 3) {
                endTimeDescription = (String) endTimeParts.get(0) + ":" + ((String) endTimeParts.get(1));
            } else {
                endTimeDescription = endTime;
            }
        }

        // Example for a one-day entry from 08:15 to 09:30 asked about that day: "Verspätet 08:15 -
        // 09:30"; with only a begin time this gives "Verspätet ab 08:15".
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

    public final Date getEndDateTime() {
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMANY);
            // A null endTime counts as the last second of the day, so an all-day entry ends at
            // 23:59:59 and covers the whole date.
            Date date = dateTimeFormat.parse(this.endDate + ' ' + (this.endTime != null ? endTime : "23:59:59"));
            if (date == null) {
                o.f();
                throw null;
            }

            return date;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String getEntryAuthor() {
        return this.entryAuthor;
    }

    public final Date getEntryDateTime() {
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.GERMANY);
            // entryDate must already hold both date and time in this pattern; no default time is
            // added.
            Date date = dateTimeFormat.parse(this.entryDate);
            if (date == null) {
                o.f();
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
     * Begin and end are exclusive: at exactly the begin or end instant the result is present.
     */
    public final AttendanceStatus getPresenceAt(Date dateTime) {
        AttendanceStatus status = AttendanceStatus.present;

        o.c(dateTime, "dateTime");

        if (getBeginDateTime().compareTo(dateTime) < 0 && getEndDateTime().compareTo(dateTime) > 0) {
            switch (this.entryStatus) {
                case sickNotePending:
                case sickNoteVerified:
                case sickNoteCompleted:
                case excusedUnhandled:
                case excusedHandled:
                case leaveAccepted:
                    return AttendanceStatus.excusedNotPresent;
                case lateArrivalUnhandled:
                case earlyLeaveUnhandled:
                case unexcusedUnhandled:
                case unexcusedHandled:
                case lateArrivalHandled:
                case earlyLeaveHandled:
                    return AttendanceStatus.unexcusedNotPresent;
                case unexpectedPresentUnhandled:
                case unexpectedPresentHandled:
                    return AttendanceStatus.unexpectedPresent;
                // Rejected and pending leave and rejected sick notes fall through and count as
                // present even inside the range.
                case sickNoteRejected:
                case leaveRejected:
                case leavePending:
                    break;
                default:
                    throw new g.j();
            }
        }

        return status;
    }

    /**
     * Writes the fields in index order 0 to 9, matching the descriptor; slots 2 and 4 use the same
     * writer as the reader uses for those slots, since they may be null.
     */
    public static final void write(ClassRegisterAbsence self, h.a.b_2 output, h.a.n serialDesc) {
        o.c(self, "self");
        o.c(output, "output");
        o.c(serialDesc, "serialDesc");

        output.i(serialDesc, 0, self.absenceId);
        output.o(serialDesc, 1, self.beginDate);

        h1 beginDate = h1.b;
        output.l(serialDesc, 2, beginDate, self.beginTime);
        output.o(serialDesc, 3, self.endDate);
        output.l(serialDesc, 4, beginDate, self.endTime);

        output.j(serialDesc, 5, new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceType", EntryType.values()), self.entryType);
        output.j(serialDesc, 6, new r<>("de.evsadex.esisandroid.model.classRegister.ClassRegisterAbsenceStatus", EntryStatus.values()), self.entryStatus);
        output.o(serialDesc, 7, self.entryAuthor);
        output.o(serialDesc, 8, self.entryDate);
        output.o(serialDesc, 9, self.notes);
    }

    // Rethrows a checked exception (such as a ParseException) without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
