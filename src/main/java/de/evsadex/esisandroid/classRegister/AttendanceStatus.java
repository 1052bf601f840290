/*
 * Attendance states per absence record, combined by Student.statusAt into one.
 */
package de.evsadex.esisandroid.classregister;

public enum AttendanceStatus {
    unexpectedPresent,
    present,
    excusedNotPresent,
    unexcusedNotPresent
}
