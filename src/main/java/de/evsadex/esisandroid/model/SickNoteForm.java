/*
 * Holds the editable state of one sick note being filled in for an account, under fixed sick note
 * settings. The account and settings never change after construction. The text fields start empty,
 * both dates start at the time of construction, valid starts true, and the relation starts at the
 * mother value through setMother. The relation is a free string: isFather and isMother compare it
 * with two fixed literals, and isOther is true for any other value, including an empty one.
 */
package de.evsadex.esisandroid.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class SickNoteForm {
    private final Account userInfo;
    private final SickNoteSettings sickNoteSettings;
    private String reason;
    private Date startDate;
    private Date endDate;
    private String remarks;
    private String relation;
    private String details;
    private boolean valid;
    /**
     * booking and absence start null and stay null until their setters are called; submitted
     * starts false.
     */
    private Child booking;
    private NewsCategory absence;
    private boolean submitted;

    public SickNoteForm(Account userInfo, SickNoteSettings sickNoteSettings) {
        Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");
        Intrinsics.checkParameterIsNotNull(sickNoteSettings, "sickNoteSettings");
        this.userInfo = userInfo;
        this.sickNoteSettings = sickNoteSettings;
        reason = "";
        // Start and end are set from two separate Date creations, so at construction they hold the
        // same moment or differ by a millisecond.
        startDate = new Date();
        endDate = new Date();
        remarks = "";
        relation = "";
        details = "";
        valid = true;
        // Replaces the empty relation assigned just above, so a new form begins with isMother true
        // and isOther false.
        setMother();
    }

    public final void setValid(boolean valid) {
        this.valid = valid;
    }

    public final Date getStartDate() {
        return this.startDate;
    }

    public final NewsCategory getAbsence() {
        return this.absence;
    }

    public final String getDetails() {
        return this.details;
    }

    public final boolean getSubmitted() {
        return this.submitted;
    }

    public final SickNoteSettings getSickNoteSettings() {
        return this.sickNoteSettings;
    }

    public final String getRemarks() {
        return this.remarks;
    }

    public final String getRelation() {
        return this.relation;
    }

    public final Child getBooking() {
        return this.booking;
    }

    public final String getReason() {
        return this.reason;
    }

    public final Date getEndDate() {
        return this.endDate;
    }

    public final Account getUserInfo() {
        return this.userInfo;
    }

    public final boolean getValid() {
        return this.valid;
    }

    public final boolean isFather() {
        // Compares with areEqual, which is exact and case-sensitive, so "vater" counts as other.
        return Intrinsics.areEqual("Vater", this.relation);
    }

    public final boolean isMother() {
        return Intrinsics.areEqual("Mutter", this.relation);
    }

    public final boolean isOther() {
        // Derived instead of stored; for example relation "" or "Oma" gives true, and setFather
        // makes it false.
        return !this.isFather() && !this.isMother();
    }

    public final void setStartDate(Date startDate) {
        Intrinsics.checkParameterIsNotNull(startDate, "<set-?>");
        this.startDate = startDate;
    }

    public final void setAbsence(NewsCategory absence) {
        this.absence = absence;
    }

    public final void setDetails(String details) {
        Intrinsics.checkParameterIsNotNull(details, "<set-?>");
        this.details = details;
    }

    public final void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public final void setRemarks(String remarks) {
        Intrinsics.checkParameterIsNotNull(remarks, "<set-?>");
        this.remarks = remarks;
    }

    /**
     * Accepts any string without checking it; only the two exact literals used by setFather and
     * setMother are recognized by the is-methods.
     */
    public final void setRelation(String relation) {
        Intrinsics.checkParameterIsNotNull(relation, "<set-?>");
        this.relation = relation;
    }

    public final void setFather() {
        this.relation = "Vater";
    }

    public final void setMother() {
        this.relation = "Mutter";
    }

    public final void setBooking(Child booking) {
        this.booking = booking;
    }

    public final void setReason(String reason) {
        Intrinsics.checkParameterIsNotNull(reason, "<set-?>");
        this.reason = reason;
    }

    public final void setEndDate(Date endDate) {
        Intrinsics.checkParameterIsNotNull(endDate, "<set-?>");
        this.endDate = endDate;
    }
}
