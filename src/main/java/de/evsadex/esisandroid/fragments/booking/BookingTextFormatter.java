/*
 * Builds the German status line for a booking period from the model's from and to dates, or from
 * its locked flag when neither date is set.
 */
package de.evsadex.esisandroid.fragments.booking;

import de.evsadex.esisandroid.booking2.SchoolDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BookingTextFormatter {

    public static final BookingTextFormatter INSTANCE = new BookingTextFormatter();

    private BookingTextFormatter() {
    }


    public final String formatBookingText(String noun, SchoolDetails bookingMainModel) {

        String description = noun;
        Date from = bookingMainModel.getFromDate();
        Date to = bookingMainModel.getToDate();

        // The pattern gives the weekday name, day.month.two-digit year and the time in
        // parentheses, in the German locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, 'den' dd.MM.yy (HH:mm 'Uhr')", Locale.GERMAN);

        if (from != null && to != null) {
            description += " ab " + sdf.format(from) + " bis " + sdf.format(to) + " möglich";
        } else if (from != null) {
            description += " ab " + sdf.format(from) + " möglich";
        } else if (to != null) {
            description += " bis " + sdf.format(to) + " möglich";
        } else {
            // With no dates only the lock state counts, e.g. "Stornierungen gesperrt" for a locked
            // model.
            description += bookingMainModel.isLocked() ? " gesperrt" : " freigegeben";
        }
        return description;
    }
}
