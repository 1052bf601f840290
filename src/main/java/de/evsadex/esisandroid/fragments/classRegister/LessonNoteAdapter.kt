/*
 * Shows class register lesson notes from a view model as a RecyclerView list grouped by calendar
 * week, with a search query that narrows the notes. applyFilter reads viewModel.lessons, filters
 * them, flattens the result into one mixed list of week headers and notes, and redraws the list;
 * setQuery and onItemRemoved both end in it. When that list is empty, a single placeholder row
 * shows the view model's error message or a no-entries text. Tapping a note hands it to
 * onLessonNoteSelected.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.classregister.ClassRegisterLessonNote
import de.evsadex.esisandroid.classregister.ClassRegisterLessonNoteViewModel
import de.evsadex.esisandroid.classregister.LessonItemListener
import de.evsadex.esisandroid.classregister.LessonNoteWeek
import java.text.SimpleDateFormat
import java.util.Locale

class LessonNoteAdapter(
    private val viewModel: ClassRegisterLessonNoteViewModel,
    private val refreshLayout: SwipeRefreshLayout,
    val onLessonNoteSelected: (ClassRegisterLessonNote) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LessonItemListener {

    /**
     * dateFormat renders week start and end in headers; dateTimeFormat renders a note's begin time
     * as a short German weekday name, the date, and the hour and minute.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)
    private val dateTimeFormat = SimpleDateFormat("E, dd.MM.yy HH:mm", Locale.GERMAN)
    /**
     * Holds LessonNoteWeek headers, each followed by its notes; it stays empty, so only the
     * placeholder shows, until applyFilter runs.
     */
    private var items: List<Any> = listOf()
    private var query: String = ""

    fun setQuery(query: String) {
        this.query = query
        applyFilter()
    }

    fun applyFilter() {
        val lessonsToDisplay = if (query.trim() == "") {
            // Null lessons count as empty; without a query, weeks with no notes still appear as
            // bare headers.
            viewModel.lessons ?: listOf()
        } else {
            // A note matches if its type label and text, joined by a space, contain any query
            // part; a search for a type label therefore keeps every note of that type.
            val queryParts = query.trim().lowercase(Locale.GERMAN).split(" ")
                .filter { it.isNotEmpty() }
            viewModel.lessons?.map { lessonNoteWeek ->
                LessonNoteWeek(
                    lessonNoteWeek.year,
                    lessonNoteWeek.weekNumber,
                    lessonNoteWeek.weekStart,
                    lessonNoteWeek.weekEnd,
                    lessonNoteWeek.lessonNotes.filter { classRegisterLessonNote ->
                        val lowerLessonNoteContent = (classRegisterLessonNote.entryType.label + " " + classRegisterLessonNote.noteText).lowercase(Locale.GERMAN)
                        queryParts.any { part -> lowerLessonNoteContent.contains(part) }
                    }
                )
            }?.filter { it.lessonNotes.isNotEmpty() } ?: listOf()
        }

        items = lessonsToDisplay.flatMap { lessonNoteWeek ->
            listOf(lessonNoteWeek) + lessonNoteWeek.lessonNotes
        }

        notifyDataSetChanged()
    }

    override fun onItemAdded(model: ClassRegisterLessonNoteViewModel) {}

    /**
     * Ends the pull-to-refresh spinner and rebuilds the rows from the view model's current
     * lessons.
     */
    override fun onItemRemoved(model: ClassRegisterLessonNoteViewModel) {
        refreshLayout.isRefreshing = false
        applyFilter()
    }

    override fun getItemCount(): Int {
        val itemCount = items.size
        // Reports one row when items is empty so the placeholder can be shown; getItemViewType
        // returns 3 in the same case.
        return if (itemCount == 0) 1 else itemCount
    }

    // 1: lesson note, 2: calendar week header, 3: placeholder when there are no items
    override fun getItemViewType(position: Int): Int {
        if (items.isEmpty()) {
            return 3
        }
        // Any item that is not a note is taken to be a LessonNoteWeek, which onBindViewHolder
        // casts it to.
        return when (items[position]) {
            is ClassRegisterLessonNote -> 1
            else -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.bind(viewModel)
        } else if (holder is LessonNoteViewHolder) {
            val lessonNote = items[position] as ClassRegisterLessonNote
            holder.bind(lessonNote)
        } else if (holder is CalendarWeekViewHolder) {
            val lessonNoteWeek = items[position] as LessonNoteWeek
            holder.bind(lessonNoteWeek)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        if (viewType == 1) {
            val view = layoutInflater.inflate(R.layout.common_list_detail_item, parent, false)
            return LessonNoteViewHolder(view)
        }

        if (viewType == 2) {
            val view = layoutInflater.inflate(R.layout.common_list_header, parent, false)
            return CalendarWeekViewHolder(view)
        }

        val view = layoutInflater.inflate(R.layout.common_error_list_item, parent, false)
        return EmptyViewHolder(view)
    }

    inner class CalendarWeekViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(lessonNoteWeek: LessonNoteWeek) {
            // The header text is the week number, then "KW", then the start and end dates in
            // dd.MM.yy; e.g. week 5 becomes "5. KW (start - end)".
            titleView.text = "${lessonNoteWeek.weekNumber}. KW (${dateFormat.format(lessonNoteWeek.weekStartDate)} - ${dateFormat.format(lessonNoteWeek.weekEndDate)})"
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(viewModel: ClassRegisterLessonNoteViewModel) {
            titleView.text = viewModel.errorMessage ?: "Keine Einträge vorhanden"
        }
    }

    inner class LessonNoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val clickableLayout: View = itemView.findViewById(R.id.clickableLayout)
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)
        private val detailsView: TextView = itemView.findViewById(R.id.detailsTextView)

        fun bind(lessonNote: ClassRegisterLessonNote) {
            titleView.text = lessonNote.entryType.label
            detailsView.text = dateTimeFormat.format(lessonNote.beginDateTime)

            clickableLayout.setOnClickListener {
                onLessonNoteSelected(lessonNote)
            }
        }
    }
}
