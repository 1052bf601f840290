/*
 * Shows one existing booking, chosen by the "BookingIndex" argument from the details held by
 * BookingTabActivity, and lets the user cancel it unless the booking system is locked. onResume
 * refills the views each time the fragment becomes visible and attaches a CancelClickListener to
 * the cancel button. That listener opens a confirmation dialog whose positive button calls
 * deleteBooking. deleteBooking runs in the fragment's coroutine scope: it sends the delete
 * request, reloads the booking data, clears the fragment back stack and hands the new data to the
 * activity, or shows an error dialog instead.
 */
package de.evsadex.esisandroid.fragments.booking

import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import de.evsadex.esisandroid.LoadingOverlay
import de.evsadex.esisandroid.MessageDialog
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.booking.BookingTabActivity
import de.evsadex.esisandroid.booking2.BookingModel
import de.evsadex.esisandroid.booking2.BookingResult
import de.evsadex.esisandroid.booking2.SchoolDetails
import de.evsadex.esisandroid.fragments.BaseCoroutineFragment
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import kotlinx.coroutines.launch

class BookingFragment : BaseCoroutineFragment() {

    override fun onResume() {
        super.onResume()

        // The return inside this inline lambda leaves onResume itself, so with no current details
        // no view is filled.
        activity?.also { hostActivity ->
            val details = BookingTabActivity.currentDetails() ?: return

            // The view is non-null here because onResume runs after onCreateView has inflated the
            // layout.
            val descriptionTextView = view!!.findViewById<TextView>(R.id.booking_event_textView)
            val imageView = view!!.findViewById<ImageView>(R.id.booking_image)

            descriptionTextView.text = details.description
            imageView.setImageBitmap(details.image)

            // getOrNull gives null for an index below zero or at least the list size, for example
            // after the list shrank. In that case every back stack entry is popped and nothing is
            // shown. A missing "BookingIndex" key reads as 0.
            val booking = details.bookings.getOrNull(arguments!!.getInt("BookingIndex")) ?: run {
                // popBackStack only schedules a pop, so it is called once per current entry to
                // empty the whole stack.
                repeat(fragmentManager!!.backStackEntryCount) { fragmentManager!!.popBackStack() }
                return
            }

            val studentTextView = view!!.findViewById<TextView>(R.id.bookingStudentTextView)
            val teacherTextView = view!!.findViewById<TextView>(R.id.bookingTeacherTextView)
            val timeTextView = view!!.findViewById<TextView>(R.id.bookingTimeTextView)
            val titleTextView = view!!.findViewById<TextView>(R.id.titleTextView)
            teacherTextView.text = booking.teacher
            studentTextView.text = booking.student
            // For example "10:00 Uhr" is shown as "10:00".
            timeTextView.text = booking.time.replace(" Uhr", "")

            val cancelTitle = if (details.type == "WPF") "Gebuchte Präferenz" else "Gebuchte Uhrzeit"
            titleTextView.text = cancelTitle

            val cancelBookingButton = view!!.findViewById<Button>(R.id.booking_delete_button)
            val bookingLockedTextView = view!!.findViewById<TextView>(R.id.booking_locked_textView)

            // The listener is attached only while the system is unlocked. It captures the details
            // and booking as they are at this resume.
            if (!details.isLocked) {
                cancelBookingButton.setOnClickListener(CancelClickListener(hostActivity, details, booking))
                cancelBookingButton.visibility = View.VISIBLE
                bookingLockedTextView.visibility = View.GONE
            } else {
                cancelBookingButton.visibility = View.GONE
                bookingLockedTextView.visibility = View.VISIBLE
                bookingLockedTextView.text = "Das Buchungssystem ist gesperrt. Es sind keine Änderungen mehr möglich."
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_booking, container, false)
    }

    /**
     * Does nothing unless the host is a BookingTabActivity, because the reload result must go to
     * its showBookings methods.
     */
    private fun deleteBooking(details: SchoolDetails, booking: BookingModel) {
        (activity as? BookingTabActivity)?.also { bookingActivity ->
            launch {
                val overlay = LoadingOverlay.create("Wird storniert...", bookingActivity)

                val response = details.restCommunicator.deleteBooking(booking.teacher, booking.student, booking.slot, details.type)
                when (response) {
                    is ApiSuccess -> when (response.value) {
                        BookingResult.Success -> {
                            // The default school logo is decoded here and passed into the reload.
                            val icon = BitmapFactory.decodeResource(bookingActivity.resources, R.drawable.default_school_logo)
                            when (val loadResponse = details.restCommunicator.loadBookingMainModel(details.type, icon)) {
                                is ApiSuccess -> {
                                    overlay.hide()
                                    // indexOf compares with equals and gives -1 when the booking
                                    // is no longer in the old list.
                                    var deletedIndex = details.bookings.indexOf(booking)

                                    if (deletedIndex != -1) {
                                        // keep the index only if the reloaded list is the old one minus the deleted booking
                                        val innerList = ArrayList(details.bookings)
                                        innerList.removeAt(deletedIndex)
                                        // For example, with old bookings [A, B, C] and B deleted
                                        // at index 1, the copy becomes [A, C]. A reload of [A, C]
                                        // keeps index 1, while [A, C, D] sets it to -1.
                                        if (innerList != (loadResponse.value as SchoolDetails).bookings) {
                                            deletedIndex = -1
                                        }
                                    }

                                    // The stack is cleared before the new bookings are shown, so
                                    // the screen for the deleted booking is not left on top.
                                    repeat(fragmentManager!!.backStackEntryCount) { fragmentManager!!.popBackStack() }
                                    if (deletedIndex != -1) {
                                        // Waits 500 ms before passing the reloaded data and the
                                        // deleted booking's position to the activity.
                                        Handler().postDelayed({
                                            // show the updated bookings after a short delay
                                            bookingActivity.showBookingsAt(loadResponse.value, deletedIndex)
                                        }, 500)
                                    } else {
                                        // Used when the position cannot be trusted, so the
                                        // activity gets the reloaded data without an index.
                                        bookingActivity.showBookings(loadResponse.value)
                                    }
                                }
                                is ApiError2 -> {
                                    overlay.hide()
                                    // The delete already succeeded but the reload failed, so the
                                    // dialog's callback closes the activity rather than showing
                                    // stale data.
                                    MessageDialog.show("Buchungsstatus Unbekannt", "Die Stornierung wurde durchgeführt, allerdings wurde danach die Serververbindung verloren. Bitte melden Sie sich erneut im Buchungssystem an und prüfen Sie, ob die Buchung korrekt storniert wurde.", { bookingActivity.finish() }, bookingActivity)
                                }
                            }
                        }
                        else -> {
                            overlay.hide()
                            MessageDialog.show("Stornierung fehlgeschlagen", "Möglicherweise ist das Buchungssystem mittlerweile gesperrt.", { bookingActivity.finish() }, bookingActivity)
                        }
                    }
                    is ApiError2 -> {
                        overlay.hide()
                        // The error message comes from the response. The empty callback leaves the
                        // user on this screen so they can try again.
                        MessageDialog.show("Stornierung fehlgeschlagen", response.message, {}, bookingActivity)
                    }
                }
            }
        }
    }

    /**
     * An inner class, so its nested dialog listener can reach the fragment's deleteBooking.
     */
    private inner class CancelClickListener(private val hostActivity: FragmentActivity,
                                            private val details: SchoolDetails,
                                            private val booking: BookingModel) : View.OnClickListener {

        override fun onClick(view: View) {
            val confirmDeleteDialog = AlertDialog.Builder(hostActivity)
            confirmDeleteDialog.setTitle("Buchung stornieren")
            confirmDeleteDialog.setMessage("Möchten Sie diesen Termin wirklich stornieren?")
            confirmDeleteDialog.setPositiveButton("Stornieren", ConfirmCancelListener())
            // A null listener means "Abbrechen" only closes the dialog and nothing is deleted.
            confirmDeleteDialog.setNegativeButton("Abbrechen", null)
            val deleteDialog = confirmDeleteDialog.create()
            deleteDialog.show()
        }

        private inner class ConfirmCancelListener : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                // Uses the details and booking captured when the listener was created in onResume.
                deleteBooking(details, booking)
            }
        }
    }

}
