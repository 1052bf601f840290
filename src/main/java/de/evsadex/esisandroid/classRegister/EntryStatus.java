/*
 * Lists seventeen register entry states, each named as an entry kind followed by a state such as
 * Pending, Rejected, Handled or Unhandled.
 */
package de.evsadex.esisandroid.classregister;

public enum EntryStatus {
    /**
     * Each string argument equals its constant's name, and no field keeps it, so name() is the
     * only text each constant carries.
     */
    sickNotePending("sickNotePending"),
    sickNoteRejected("sickNoteRejected"),
    sickNoteVerified("sickNoteVerified"),
    sickNoteCompleted("sickNoteCompleted"),
    leavePending("leavePending"),
    leaveRejected("leaveRejected"),
    leaveAccepted("leaveAccepted"),
    unexcusedUnhandled("unexcusedUnhandled"),
    unexcusedHandled("unexcusedHandled"),
    excusedUnhandled("excusedUnhandled"),
    excusedHandled("excusedHandled"),
    lateArrivalUnhandled("lateArrivalUnhandled"),
    earlyLeaveUnhandled("earlyLeaveUnhandled"),
    lateArrivalHandled("lateArrivalHandled"),
    earlyLeaveHandled("earlyLeaveHandled"),
    unexpectedPresentUnhandled("unexpectedPresentUnhandled"),
    unexpectedPresentHandled("unexpectedPresentHandled");

    // The serial name is not stored
    EntryStatus(String serialName) {
    }
}
