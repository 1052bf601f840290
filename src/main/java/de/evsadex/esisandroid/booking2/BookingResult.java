/*
 * Defines three result constants: one success value and two distinct failure values.
 */
package de.evsadex.esisandroid.booking2;

public enum BookingResult {
    Success,
    FailedAlreadyBooked,
    FailedInvalid
}
