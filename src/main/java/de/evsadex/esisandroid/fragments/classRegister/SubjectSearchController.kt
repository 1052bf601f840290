/*
 * Lists suggested subjects for lesson notes, filtered by a query, and lets the user pick a listed
 * subject or create a new one from the typed text. setQuery or a record toggle rebuilds the
 * filtered list from viewModel.classInfo and redraws every row. A non-blank query adds one extra
 * row after the matches, an add button that passes the current query to newSubjectCreated. Tapping
 * a listed subject passes it to subjectSelected. When nothing matches, a single row is shown, and
 * whether it is the error row or the add button depends on the query being blank.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel
import de.evsadex.esisandroid.classregister.RecordListener
import java.util.Locale

class SubjectSearchController(
    private val viewModel: ClassRegisterViewModel,
    val subjectSelected: (String) -> Unit,
    val newSubjectCreated: (String) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecordListener {

    /**
     * Filtered suggestions; subject rows occupy positions 0 to size - 1, and the add button, if
     * any, comes right after them.
     */
    private var subjects: List<String> = emptyList()
    private var query: String = ""

    fun setQuery(query: String) {
        this.query = query
        filterSubjects()
    }

    fun filterSubjects() {
        // A blank query shows every suggestion and no add button.
        subjects = if (query.trim() == "") {
            viewModel.classInfo?.lessonNotesSuggestedSubjects ?: emptyList()
        } else {
            // Same OR substring matching as the student list. An empty part from double spaces
            // is dropped, since it matches every subject.
            val queryParts = query.trim().lowercase(Locale.GERMAN).split(" ")
                .filter { it.isNotEmpty() }
            viewModel
                .classInfo
                ?.lessonNotesSuggestedSubjects
                ?.filter { queryParts.any { query -> it.lowercase(Locale.GERMAN).contains(query) } } ?: emptyList()
        }

        notifyDataSetChanged()
    }

    override fun onRecordChanged(model: ClassRegisterViewModel) {}

    override fun onRecordToggled(model: ClassRegisterViewModel, isTracking: Boolean) {
        // Unlike the student list, this refilters on every toggle, whatever the value of
        // isTracking.
        filterSubjects()
    }

    override fun getItemCount(): Int {
        val subjectsSize = subjects.size
        // Example: with query "ma" and 3 matches there are 4 rows, the last being the add button;
        // a blank query with 3 matches gives 3 rows. Zero matches always gives exactly one row.
        return if (subjectsSize == 0) {
            // Error view
            1
        } else {
            // Subjects plus an add button when a query is entered
            (if (query.trim() == "") 0 else 1) + subjectsSize
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 2 matches and query "ph", positions 0 and 1 are type 1 and position 2 is
        // type 2. With no matches, position 0 is type 2 for "ph" but type 3 for a blank query, so
        // the error row appears only when the query is blank.
        return if (subjects.size > position) {
            // Show subjects
            1
        } else if (query.trim() == "") {
            // Show error
            3
        } else {
            // Show add button
            2
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Type 3, and any other unmatched type, uses the error layout.
        return when (viewType) {
            1 -> {
                SubjectViewHolder(layoutInflater.inflate(R.layout.common_list_item, parent, false))
            }
            2 -> {
                AddSubjectViewHolder(layoutInflater.inflate(R.layout.class_register_add_subject_list_item, parent, false))
            }
            else -> {
                ErrorViewHolder(layoutInflater.inflate(R.layout.common_error_list_item, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ErrorViewHolder -> {
                holder.bind(viewModel)
            }
            is AddSubjectViewHolder -> {
                holder.bindAddButton()
            }
            is SubjectViewHolder -> {
                holder.bind(subjects[position])
            }
        }
    }

    inner class AddSubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val clickableLayout: View = itemView.findViewById(R.id.clickableLayout)

        fun bindAddButton() {
            clickableLayout.setOnClickListener {
                // Reads the adapter's query at tap time, not at bind time, and passes it
                // untrimmed, including any surrounding spaces.
                newSubjectCreated(query)
            }
        }
    }

    inner class SubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val clickableLayout: View = itemView.findViewById(R.id.clickableLayout)
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(subject: String) {
            titleView.text = subject
            // The listener is replaced on each bind, so a recycled row reports only the subject it
            // was last bound to.
            clickableLayout.setOnClickListener {
                subjectSelected(subject)
            }
        }
    }

    inner class ErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(viewModel: ClassRegisterViewModel) {
            // The German default text is shown when the view model has no error message.
            titleView.text = viewModel.errorMessage ?: "Keine Einträge vorhanden"
        }
    }
}
