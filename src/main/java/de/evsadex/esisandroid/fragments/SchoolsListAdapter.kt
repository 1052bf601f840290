package de.evsadex.esisandroid.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.ActivityBase
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.model.LoadState
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.SchoolModelHolder
import de.evsadex.esisandroid.model.networking.ApiError
import java.util.Observable
import java.util.Observer

/** The name under which SchoolsFragment knows this adapter. */
typealias SchoolsAdapter = SchoolsListAdapter

/**
 * One card per school of the stored accounts: its name, its load state, up to three messages and a
 * button for each thing the school offers. Follows MainModel's school list and each school's state.
 */
class SchoolsListAdapter(val activity: ActivityBase, val dataManager: MainModel) : RecyclerView.Adapter<SchoolsListAdapter.SchoolItemViewHolder>(), Observer {

    override fun getItemCount() = dataManager.schools.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SchoolItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.school_list_item, parent, false))

    override fun onBindViewHolder(holder: SchoolItemViewHolder, position: Int) = holder.bind(dataManager.schools[position])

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
            currentSchool?.deleteObserver(adapter)
            currentSchool = school
            school.addObserver(adapter)

            itemView.findViewById<TextView>(R.id.schoolNameTextView).text = school.userInfos.first().schoolName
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

            buttons.removeAllViews()
            val info = school.schoolModelInfo ?: return
            // buttons of the card
            addButton("Nachrichten", 0, OpenMessagesClickListener(this))
            if (school.schoolModelInfo?.isAbsenteeTeacherAppEnabled == true) addButton("Klassenbuch", 0, ClassRegisterClickListener(this))
            info.links.forEach { addButton(it.title, it.drawableId, OpenDocumentClickListener(this, it)) }
        }

        private fun addButton(title: String, drawableId: Int, listener: View.OnClickListener) {
            buttons.addView(Button(itemView.context).apply {
                text = title
                setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0)
                setOnClickListener(listener)
            })
        }
    }
}
