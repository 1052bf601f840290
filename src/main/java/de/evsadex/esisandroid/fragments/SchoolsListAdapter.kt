/*
 * Builds the schools screen's cards from MainModel.schools and keeps them current through
 * java.util.Observable. The adapter observes the model while it is attached to a RecyclerView, and
 * each view holder makes it observe the school that holder shows, so any change redraws the whole
 * list. Binding a card fills the name, state and message titles, then rebuilds the card's buttons,
 * whose listeners get the holder. loadDocument is the suspending step behind a booking system: it
 * loads the booking model, hands it to BookingTabActivity and reports failures.
 */
package de.evsadex.esisandroid.fragments

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.BaseActivity
import de.evsadex.esisandroid.LoadingOverlay
import de.evsadex.esisandroid.MessageDialog
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.booking.BookingTabActivity
import de.evsadex.esisandroid.booking2.BookingSystemInfo
import de.evsadex.esisandroid.model.Account
import de.evsadex.esisandroid.model.LoadState
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.SchoolModelHolder
import de.evsadex.esisandroid.model.networking.ApiError
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import java.util.Observable
import java.util.Observer

/**
 * One card per school of the stored accounts: its name, its load state, up to three messages and a
 * button for each thing the school offers. Follows MainModel's school list and each school's state.
 */
class SchoolsListAdapter(val activity: BaseActivity, val dataManager: MainModel) : RecyclerView.Adapter<SchoolsListAdapter.SchoolItemViewHolder>(), Observer {

    /**
     * Read live from the model, so after each notify the count matches the current school list.
     */
    override fun getItemCount() = dataManager.schools.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SchoolItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.school_list_item, parent, false))

    override fun onBindViewHolder(holder: SchoolItemViewHolder, position: Int) = holder.bind(dataManager.schools[position])

    /**
     * Observing starts and stops with the RecyclerView, so a detached list no longer gets the
     * model's changes.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = dataManager.addObserver(this)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = dataManager.deleteObserver(this)

    /** MainModel's school list or one school's state changed. */
    override fun update(observable: Observable?, arg: Any?) = notifyDataSetChanged()

    inner class SchoolItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adapter: SchoolsListAdapter get() = this@SchoolsListAdapter
        var currentSchool: SchoolModelHolder? = null
            private set
        private val buttons: LinearLayout = itemView.findViewById(R.id.buttonsLayout)

        fun bind(school: SchoolModelHolder) {
            // A recycled holder first stops the adapter observing its former school; addObserver
            // ignores an observer already registered, so rebinding the same school adds no second
            // one.
            currentSchool?.deleteObserver(adapter)
            currentSchool = school
            school.addObserver(adapter)

            // Expects at least one account per school: first() throws on an empty list.
            itemView.findViewById<TextView>(R.id.schoolNameTextView).text = school.userInfos.first().schoolName
            // Loading and NotLoaded read alike. An error other than Connection or InvalidToken,
            // null included, shows as a server error, and any other state shows nothing.
            itemView.findViewById<TextView>(R.id.stateTextView).text = when (school.state) {
                LoadState.Loading, LoadState.NotLoaded -> "Wird geladen..."
                LoadState.Error -> when (school.error) {
                    ApiError.Connection -> "Verbindungsfehler"
                    ApiError.InvalidToken -> "Ungültige Zugangsdaten"
                    else -> "Serverfehler"
                }
                else -> ""
            }
            itemView.findViewById<TextView>(R.id.messagesTextView).text = school.messages.joinToString("\n") { it.title }

            // Holders are reused, so the previous school's buttons are cleared before new ones are
            // added.
            buttons.removeAllViews()
            // Until the school's info is loaded, the card has no buttons at all.
            val info = school.schoolModelInfo ?: return
            // buttons of the card
            addButton("Nachrichten", 0, OpenMessagesClickListener(this))
            // Compared with true, so a missing setting counts as off.
            if (school.schoolModelInfo?.sickNoteSettings?.isEnabled == true) addButton("Krankmeldung", 0, SickNoteClickListener(this))
            if (school.schoolModelInfo?.isAbsenteeTeacherAppEnabled == true) addButton("Klassenbuch", 0, ClassRegisterClickListener(this))
            info.links.forEach { addButton(it.title, it.drawableId, OpenDocumentClickListener(this, it)) }
            // Booking systems get no icon and use their type title, or their title when that is
            // null.
            info.bookingSystems.forEach { addButton(it.typeTitle ?: it.title, 0, DocumentClickListener(this, it)) }
        }

        /**
         * Opens the booking system [info] of this school for [user]: its details become
         * BookingTabActivity's shared model and that screen starts; a failure is shown in a dialog.
         */
        suspend fun loadDocument(user: Account, info: BookingSystemInfo) {
            val activity = adapter.activity
            val overlay = LoadingOverlay.show("Wird geladen...", activity)
            // The school's logo comes from the server; this placeholder stands in when it cannot be had.
            val logo = BitmapFactory.decodeResource(activity.resources, R.drawable.default_school_logo)
            when (val result = RestCommunicator(user).loadBookingMainModel(info.type, logo)) {
                is ApiSuccess -> {
                    // Both success and failure hide the overlay before anything else is shown.
                    overlay.hide()
                    // Stored before the start, so the model is already in place when
                    // BookingTabActivity is created.
                    BookingTabActivity.setSharedBookingMainModel(result.value)
                    activity.startActivity(Intent(activity, BookingTabActivity::class.java))
                }
                is ApiError2 -> {
                    overlay.hide()
                    // The dialog's title falls back the same way as the button's, and closing it
                    // does nothing more.
                    MessageDialog.showError(info.typeTitle ?: info.title, result.toMessage(), {}, activity)
                }
            }
        }

        private fun addButton(title: String, drawableId: Int, listener: View.OnClickListener) {
            buttons.addView(Button(itemView.context).apply {
                text = title
                // A drawableId of 0 puts no icon on the button.
                setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
                setOnClickListener(listener)
            })
        }
    }
}
