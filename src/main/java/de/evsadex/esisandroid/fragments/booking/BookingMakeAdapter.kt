/*
 * Drives the list on the booking screen where a user picks a time slot and books it. Three fixed
 * rows (event, teacher/student info, header) come first, then one row per slot and, when an error
 * message is set, an error row. Until showBookingSlots runs, the header shows a progress bar and
 * no slots appear. Picking a free slot stores its index in selectedIndex and reveals the booking
 * button. That button's click launches book(), which submits the slot, reloads the bookings and
 * hands the result to the hosting BookingTabActivity.
 */
package de.evsadex.esisandroid.fragments.booking

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import de.evsadex.esisandroid.LoadingOverlay
import de.evsadex.esisandroid.MessageDialog
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.booking.BookingTabActivity
import de.evsadex.esisandroid.booking2.BookingModel
import de.evsadex.esisandroid.booking2.BookingResult
import de.evsadex.esisandroid.booking2.BookingSlot
import de.evsadex.esisandroid.booking2.SchoolDetails
import de.evsadex.esisandroid.model.networking.ApiError
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The booking button comes from outside the list; the adapter takes over its visibility and sets
 * its click listener in init, replacing any listener set before.
 */
class BookingMakeAdapter(private val fragment: BookingMakeFragment,
                         private val bookingMainModel: SchoolDetails,
                         private val student: String,
                         private val teacher: String,
                         private val bookingMakeButton: Button): RecyclerView.Adapter<BookingMakeAdapter.BookingViewHolder>() {
    /**
     * bind receives the adapter position minus three, so it is negative for the three fixed rows,
     * which ignore it, and equals the bookingSlots index for slot rows.
     */
    abstract inner class BookingViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        abstract fun bind(position: Int)
    }

    inner class HeaderViewHolder(itemView: View): BookingViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.booking_progress_bar)

        override fun bind(position: Int) = updateContent(position)

        fun updateContent(@Suppress("UNUSED_PARAMETER") position: Int) {
            // loading is true from construction until showBookingSlots runs, so the spinner shows
            // until the first slot list arrives.
            progressBar.isIndeterminate = loading
            progressBar.visibility = if(loading) View.VISIBLE else View.GONE

            titleTextView.text = if(bookingMainModel.type == "WPF") {
                "Fach als Präferenz wählen"
            }
            else {
                "Verfügbare Uhrzeiten"
            }
        }
    }

    inner class EventViewHolder(itemView: View): BookingViewHolder(itemView) {
        private val eventTextView: TextView = itemView.findViewById(R.id.booking_event_textView)
        private val imageView: ImageView = itemView.findViewById(R.id.booking_image)

        override fun bind(position: Int) = updateContent(position)

        fun updateContent(@Suppress("UNUSED_PARAMETER") position: Int) {
            eventTextView.text = bookingMainModel.description
            imageView.setImageBitmap(bookingMainModel.image)
        }
    }

    inner class ErrorViewHolder(itemView: View): BookingViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        override fun bind(position: Int) = updateContent(position)

        fun updateContent(@Suppress("UNUSED_PARAMETER") position: Int) {
            titleTextView.text = errorMessage
        }
    }

    inner class TimeBookedViewHolder(itemView: View): BookingViewHolder(itemView) {
        private val radioButton: RadioButton = itemView.findViewById(R.id.booking_time_radioButton)
        private val studentTextView: TextView = itemView.findViewById(R.id.bookingStudentTextView)

        override fun bind(position: Int) = updateContent(position)

        fun updateContent(position: Int) {
            // position is already the slot index; for example, adapter row 5 arrives here as 2.
            val bookingSlot = bookingSlots[position]
            radioButton.text = bookingSlot.time
            studentTextView.text = bookingSlot.student
        }
    }

    inner class TimeSelectableViewHolder(itemView: View): BookingViewHolder(itemView) {
        private val radioButton: RadioButton = itemView.findViewById(R.id.booking_time_radioButton)

        init {
            // Taps anywhere on the row are forwarded to the radio button, so they run the same
            // selection listener.
            itemView.setOnClickListener { radioButton.performClick() }
        }

        override fun bind(position: Int) = bindSlot(position)

        fun bindSlot(position: Int) {
            // Free slots show the time without the " Uhr" suffix, while booked slots keep the full
            // text.
            radioButton.text = bookingSlots[position].time.replace(" Uhr", "")
            // The check state is taken from selectedIndex on every bind, so a recycled row does
            // not keep another slot's check.
            radioButton.isChecked = selectedIndex?.let { it == position } ?: false
            radioButton.setOnClickListener {
                val lastIndex = selectedIndex
                selectedIndex = position
                // The tapped radio button checks itself, so only the previously chosen row is
                // rebound, at its slot index plus three, to clear its check; slot 1 is row 4. With
                // no earlier choice this is the first pick, so the booking button appears, growing
                // from half size over 200 ms.
                lastIndex?.let { notifyItemChanged(it + 3) } ?: run {
                    bookingMakeButton.visibility = View.VISIBLE
                    bookingMakeButton.scaleX = 0.5f
                    bookingMakeButton.scaleY = 0.5f
                    bookingMakeButton.animate()
                            .setDuration(200)
                            .alpha(1.0f)
                            .scaleX(1.0f)
                            .scaleY(1.0f)
                }
            }
        }
    }

    inner class BookingInfoViewHolder(itemView: View): BookingViewHolder(itemView) {
        private val teacherTextView: TextView = itemView.findViewById(R.id.bookingTeacherTextView)
        private val studentTextView: TextView = itemView.findViewById(R.id.bookingStudentTextView)

        override fun bind(position: Int) = updateContent(position)

        fun updateContent(@Suppress("UNUSED_PARAMETER") position: Int) {
            teacherTextView.text = teacher
            studentTextView.text = student
        }
    }

    /**
     * bookingSlots stays empty and errorMessage null until showBookingSlots fills them; a null
     * errorMessage means no error row.
     */
    private var bookingSlots: Array<BookingSlot> = emptyArray<BookingSlot>()
    private var errorMessage: String? = null
    private var loading: Boolean = true

    init {
        // Hidden until a slot is chosen.
        bookingMakeButton.visibility = View.GONE
        bookingMakeButton.setOnClickListener {
            // A click with nothing selected does nothing.
            selectedIndex?.let { index ->
                val timeString = bookingSlots[index].time

                // A conflict means bookingMainModel.bookings already holds an entry with the same
                // time text; for type "WPF" no check is made.
                val conflictPossible = bookingMainModel.bookings.find { timeString == it.time } != null && bookingMainModel.type != "WPF"

                if(conflictPossible) {
                    // Only the "Buchen" button books; "Abbrechen" just closes the dialog.
                    // fragment.context must be non-null here, or the !! throws.
                    AlertDialog.Builder(fragment.context!!).run {
                        setTitle("Terminkonflikt")
                        setMessage("Zu dieser Uhrzeit haben Sie bereits einen Termin bei einem anderem Lehrer gebucht. Trotzdem buchen?")
                        setPositiveButton("Buchen") {_, _ ->
                            CoroutineScope(fragment.coroutineContext).launch {
                                book()
                            }
                        }
                        setNegativeButton("Abbrechen", null)
                        create()
                    }.show()
                }
                else {
                    CoroutineScope(fragment.coroutineContext).launch {
                        book()
                    }
                }
            }
        }
    }

    /**
     * Index into bookingSlots, not an adapter position; null while nothing is chosen.
     */
    private var selectedIndex: Int? = null

    public suspend fun book() {
        // Returns at once when the fragment is not hosted by a BookingTabActivity, since results
        // are handed to that activity.
        val bookingTabActivity = fragment.activity as? BookingTabActivity ?: return

        val loadingOverlay = LoadingOverlay.show("Wird gebucht...", bookingTabActivity)
        val slotIndex = selectedIndex ?: return
        val bookingSlot = bookingSlots[slotIndex]

        // Only BookingResult.Success continues to the reload below; the handled failures hide the
        // overlay, show a message and return.
        when(val result = bookingMainModel.restCommunicator.bookSlot(teacher, student, bookingSlot.slot, bookingMainModel.type)) {
            is ApiSuccess -> when(result.value) { // 1. Booking
                BookingResult.Success -> {
                    // go on with reloading the bookings below
                }
                BookingResult.FailedAlreadyBooked -> {
                    loadingOverlay.hide()
                    // The slot was taken in the meantime, so the times are refreshed before the
                    // message appears.
                    fragment.updateTimes()
                    MessageDialog.showMessage("Buchung fehlgeschlagen",
                            "Der gewünschte Termin ist bereits vergeben.",
                            {},
                            bookingTabActivity)
                    return
                }
                BookingResult.FailedInvalid -> {
                    loadingOverlay.hide()
                    MessageDialog.showMessage("Buchung fehlgeschlagen",
                            "Möglicherweise ist das Buchungssystem mittlerweile gesperrt.",
                            { bookingTabActivity.finish() },
                            bookingTabActivity)
                    return
                }
                else -> return
            }
            is ApiError2 -> {
                loadingOverlay.hide()
                fragment.updateTimes()
                MessageDialog.showMessage("Buchung fehlgeschlagen",
                        result.message,
                        {},
                        bookingTabActivity)
                return
            }
            else -> return
        }

        // Reloads the whole booking model for this type, passing the default school logo decoded
        // from resources as a bitmap.
        when(val result2 = bookingMainModel.restCommunicator.loadBookingMainModel(bookingMainModel.type, BitmapFactory.decodeResource(bookingTabActivity.resources, R.drawable.default_school_logo))) { // 2. get updated list
            is ApiSuccess -> {
                loadingOverlay.hide()

                // Looks for the new booking in the fresh list by building a BookingModel from the
                // booked slot, its time, teacher and student.
                val removedBookingIndex = result2.value.bookings.indexOf(BookingModel(bookingSlots[slotIndex].slot, bookingSlots[slotIndex].time, teacher, student))

                // If dropping the new booking leaves exactly the old list, it was the only change.
                // Old [A, C] and new [A, B, C] give index 1. New [A, B, C, D] leaves [A, C, D],
                // which differs, so -1.
                val realRemovedIndex = if(removedBookingIndex != -1) {
                    val list = ArrayList<BookingModel>(result2.value.bookings)
                    list.removeAt(removedBookingIndex)

                    if(list == bookingMainModel.bookings) removedBookingIndex else -1
                }
                else {
                    -1
                }

                val tabLayout = bookingTabActivity.findViewById<TabLayout>(R.id.tabs)

                // Calls popBackStack once per entry counted before the loop, so the user leaves
                // the booking screens.
                fragment.fragmentManager!!.run {
                    for (i in 0 until backStackEntryCount) {
                        fragment.fragmentManager!!.popBackStack()
                    }
                }

                // Tab index 1 must exist, or the !! throws.
                val tab = tabLayout.getTabAt(1)!!
                tab.select() // switch to second tab

                // With a known index the activity gets the single added booking; otherwise it
                // receives the whole new model.
                if(realRemovedIndex != -1) {
                    bookingTabActivity.onBookingAdded(result2.value, realRemovedIndex)
                }
                else {
                    bookingTabActivity.onBookingsChanged(result2.value)
                }
            }
            is ApiError2 -> {
                loadingOverlay.hide()

                // The booking went through but the reload failed, so its state is unknown and the
                // activity closes on dismissal.
                MessageDialog.showMessage("Buchungsstatus Unbekannt",
                        "Die Buchung wurde durchgeführt, allerdings wurde danach die Serververbindung verloren. Bitte melden Sie sich erneut im Buchungssystem an und prüfen Sie, ob die Buchung korrekt storniert wurde.",
                        { bookingTabActivity.finish() },
                        bookingTabActivity)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The fixed rows map to 0 (event), 1 (info) and 4 (header). Each slot maps to 2 when
        // available or 3 when booked, and the row after the last slot is 5. With two slots,
        // positions 3 and 4 are slots and 5 is the error row.
        return when(position) {
            0 -> 0
            1 -> 1
            2 -> 4
            else -> {
                val index = position - 3

                if(index < bookingSlots.size) {
                    if(bookingSlots[index].isAvailable) {
                        2
                    }
                    else {
                        3
                    }
                }
                else {
                    5
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Example: 4 slots and an error message give 3 + 4 + 1 = 8 rows.
        return 3 + bookingSlots.size + (errorMessage?.let { 1 } ?: 0)
    }

    override fun onBindViewHolder(viewHolder: BookingViewHolder, position: Int) {
        // Shifts past the three fixed rows so slot rows get their bookingSlots index.
        val realPosition = position - 3

        viewHolder.bind(realPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingViewHolder {
        // Type 0 falls into else and gives the event row.
        return when (viewType) {
            1 -> BookingInfoViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.booking_info_item, parent, false))
            2 -> TimeSelectableViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.booking_time_selectable_item, parent, false))
            3 -> TimeBookedViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.booking_time_booked_item, parent, false))
            4 -> HeaderViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.booking_make_inbetween_header_item, parent, false))
            5 -> ErrorViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.common_error_list_item, parent, false))
            else -> EventViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.booking_header_without_seperator_item, parent, false))
        }
    }

    fun showBookingSlots(bookingSlots: Array<BookingSlot>, errorMessage: String) {
        this.bookingSlots = bookingSlots
        // The parameter is non-null, so after this call the count always includes the error row.
        this.errorMessage = errorMessage
        loading = false
        // The new list's positions need not match the old one's, so no slot stays chosen.
        selectedIndex = null
        // No slot is chosen any more, so the booking button is hidden until the next pick.
        bookingMakeButton.visibility = View.GONE
        // A full refresh is used because both the row count and the view types can change.
        notifyDataSetChanged()
    }
}
