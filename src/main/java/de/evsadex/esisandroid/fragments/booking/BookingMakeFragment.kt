/*
 * Lists the slots that can be booked for one student and teacher, taken from the "Student" and
 * "Teacher" arguments and the shared details of BookingTabActivity. onCreateView sets up a
 * vertical list, and onResume builds a fresh BookingMakeAdapter with the make-booking button.
 * onResume then either shows a locked message with no slots or calls updateTimes. updateTimes
 * loads slots in the fragment's coroutine scope and passes them, together with a warning text, to
 * the adapter. It uses adapter!!, so it must only run after onResume has created the adapter.
 */
package de.evsadex.esisandroid.fragments.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.booking.BookingTabActivity
import de.evsadex.esisandroid.booking2.BookingSlot
import de.evsadex.esisandroid.fragments.BaseCoroutineFragment
import de.evsadex.esisandroid.model.networking.ApiError
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import kotlinx.coroutines.launch

class BookingMakeFragment : BaseCoroutineFragment() {

    private var adapter: BookingMakeAdapter? = null

    override fun onResume() {
        super.onResume()

        val details = BookingTabActivity.currentDetails()
        val student = arguments?.getString("Student")
        val teacher = arguments?.getString("Teacher")
        // If any of the three values is missing, the list is left empty.
        if (details == null || student == null || teacher == null) return

        val makeBookingButton = view!!.findViewById<View>(R.id.booking_make_button) as Button
        // A new adapter is built on every resume and replaces the previous one in the
        // RecyclerView.
        adapter = BookingMakeAdapter(this, details, student, teacher, makeBookingButton)

        val recyclerView = view!!.findViewById<RecyclerView>(R.id.booking_make_recyclerView)
        recyclerView.adapter = adapter

        if (details.isLocked) {
            val warningMessage = "Das Buchungssystem ist gesperrt. Es sind keine weiteren Buchungen mehr möglich."
            // Shows an empty slot array with the locked message, so no booking can be picked.
            adapter!!.showBookingSlots(arrayOf(), warningMessage)
        } else {
            updateTimes()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view when the fragment is not attached to an activity.
        val activity = activity ?: return null

        val view = inflater.inflate(R.layout.fragment_booking_make, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.booking_make_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)

        return view
    }

    /**
     * Reads the details and arguments again on each call, so repeated calls reflect the current
     * state.
     */
    fun updateTimes() {
        val details = BookingTabActivity.currentDetails()
        val student = arguments?.getString("Student")
        val teacher = arguments?.getString("Teacher")
        if (details == null || student == null || teacher == null) return

        launch {
            when (val response = details.restCommunicator.loadBookingSlots(details, teacher, details.type, student)) {
                is ApiSuccess -> {
                    val bookingSlots = response.value
                    // none is true for an empty list too, so an empty result also gets the
                    // warning. At least one available slot gives an empty warning text.
                    val warningMessage = if (bookingSlots.none { it.isAvailable }) {
                        if (details.type == "WPF") "Sie haben dieses Fach bereits gebucht" else "Leider sind alle verfügbaren Uhrzeiten bereits ausgebucht."
                    } else ""
                    adapter!!.showBookingSlots(bookingSlots, warningMessage)
                }
                is ApiError2 -> {
                    val bookingSlots = arrayOf<BookingSlot>()
                    val part = if (details.type == "WPF") "Präferenzen" else "Uhrzeiten"
                    // As an expression without else, this when must cover every ApiError case.
                    // Each case produces a message naming the type-dependent part.
                    val error: String = when (response.error) {
                        ApiError.Connection -> "Aufgrund eines Verbindungsfehlers können die aktuell verfügbaren $part nicht geladen werden. Bitte prüfen Sie Ihre Internetverbindung."
                        ApiError.InvalidToken  -> "Aufgrund eines Fehlers können die aktuell verfügbaren $part nicht geladen werden: Ungültige Zugangsdaten."
                        // The response code is placed in the message so it can be quoted to
                        // support.
                        ApiError.Server -> "Aufgrund eines Fehlers können die aktuell verfügbaren $part nicht geladen werden. Bitte kontaktieren Sie den ESIS Support mit dem Fehlercode '${response.code}'."
                    }
                    adapter!!.showBookingSlots(bookingSlots, error)
                }
            }
        }
    }

}
