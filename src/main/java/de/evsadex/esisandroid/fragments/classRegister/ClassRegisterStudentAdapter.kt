/*
 * Shows one student's class-register record in a RecyclerView. Row 0 is a header, followed by one
 * row per recorded absence, or a single error row when the student cannot be found. The student is
 * looked up by id when the adapter is built and again each time the view model reports a completed
 * load through RecordListener, which also stops the swipe-refresh spinner. Clicks are not acted on
 * here; they are handed to the caller's two lambdas, one carrying the entry type to create and the
 * other the absence to delete.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.classregister.ClassRegisterAbsence
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel
import de.evsadex.esisandroid.classregister.EntryType
import de.evsadex.esisandroid.classregister.RecordListener
import de.evsadex.esisandroid.classregister.Student
import java.text.SimpleDateFormat
import java.util.Locale

class ClassRegisterStudentAdapter(
    private val viewModel: ClassRegisterViewModel,
    private val studentId: Int,
    private val refreshLayout: SwipeRefreshLayout,
    private val createEntryListener: (EntryType) -> Unit,
    private val deleteItemListener: (ClassRegisterAbsence) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecordListener {

    /**
     * Cached lookup that stays null when the id is unknown, and a null value turns the only row
     * into the error view type. It is re-read only in onRecordToggled when a load succeeds.
     */
    private var student: Student? = viewModel.findEntryById(studentId)

    override fun onRecordChanged(model: ClassRegisterViewModel) {
        // nothing to do
    }

    /**
     * A successful load can change the row count, so the student is re-read and every row is
     * redrawn. A failed load redraws only row 0, which shows the view model's error message when
     * the student is null.
     */
    override fun onRecordToggled(model: ClassRegisterViewModel, isLoaded: Boolean) {
        refreshLayout.isRefreshing = false
        if (isLoaded) {
            student = viewModel.findEntryById(studentId)
            notifyDataSetChanged()
        } else {
            notifyItemChanged(0)
        }
    }

    override fun getItemCount(): Int {
        // There is always at least one row: the header, or the error row when student is null. For
        // example, 3 absences give 4 rows, while a null student or null absence list gives 1.
        return 1 + (student?.absences?.size ?: 0)
    }

    // 0 = student header, 1 = absence, 2 = error
    override fun getItemViewType(position: Int): Int {
        // With a null student every position maps to 2, but the count is then 1, so only position
        // 0 exists.
        return when {
            student != null -> when (position) {
                0 -> 0
                else -> 1
            }
            else -> 2
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is StudentHeaderViewHolder -> {
                viewHolder.bind(viewModel, student!!, createEntryListener)
            }
            is ErrorViewHolder -> {
                viewHolder.bind(viewModel)
            }
            is AbsenceViewHolder -> {
                // The index is shifted down by one because row 0 is the header, so position 1
                // binds absences[0].
                viewHolder.bind(viewModel, student!!.absences!![position - 1], deleteItemListener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than 0 or 1 falls through to the error layout.
        return when (viewType) {
            0 -> StudentHeaderViewHolder(inflater.inflate(R.layout.class_register_student_header, parent, false))
            1 -> AbsenceViewHolder(inflater.inflate(R.layout.class_register_student_absence_list_item, parent, false))
            else -> ErrorViewHolder(inflater.inflate(R.layout.common_error_list_item, parent, false))
        }
    }

    class StudentHeaderViewHolder(itemView: View) : StudentViewHolder(itemView) {

        private val addUnexcusedLayout: View = itemView.findViewById(R.id.addUnexcusedLayout)
        private val addLateArrivalLayout: View = itemView.findViewById(R.id.addLateArrivalLayout)
        private val addEarlyLeaveLayout: View = itemView.findViewById(R.id.addEarlyLeaveLayout)
        private val addUnexpectedPresentLayout: View = itemView.findViewById(R.id.addUnexpectedPresentLayout)

        fun bind(
            viewModel: ClassRegisterViewModel,
            student: Student,
            createEntry: (EntryType) -> Unit
        ) {
            // The header's attendance state is drawn with the view model's lastUpdated value and a
            // null third argument.
            bindAttendanceState(student, viewModel.lastUpdated, null)

            // Each button gets a listener fixed to one EntryType. The listeners are rebuilt on
            // every bind, so a recycled holder always calls the current lambda.
            addUnexcusedLayout.setOnClickListener(UnexcusedClickListener(createEntry))
            addLateArrivalLayout.setOnClickListener(LateArrivalClickListener(createEntry))
            addEarlyLeaveLayout.setOnClickListener(EarlyLeaveClickListener(createEntry))
            addUnexpectedPresentLayout.setOnClickListener(UnexpectedPresentClickListener(createEntry))
        }


        private class UnexcusedClickListener(
            private val createEntry: (EntryType) -> Unit
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                this.createEntry.invoke(EntryType.unexcused)
            }
        }

        private class LateArrivalClickListener(
            private val createEntry: (EntryType) -> Unit
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                this.createEntry.invoke(EntryType.lateArrival)
            }
        }

        private class EarlyLeaveClickListener(
            private val createEntry: (EntryType) -> Unit
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                this.createEntry.invoke(EntryType.earlyLeave)
            }
        }

        private class UnexpectedPresentClickListener(
            private val createEntry: (EntryType) -> Unit
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                this.createEntry.invoke(EntryType.unexpectedPresent)
            }
        }

    }

    class ErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(viewModel: ClassRegisterViewModel) {
            // When the view model has no error message, a fixed German "no entries" text is shown
            // instead.
            titleTextView.text = viewModel.errorMessage ?: "Keine Einträge vorhanden"
        }

    }

    class AbsenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val deleteLayout: View = itemView.findViewById(R.id.deleteLayout)
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)
        private val detailsView: TextView = itemView.findViewById(R.id.detailsTextView)
        private val dateTimeView: TextView = itemView.findViewById(R.id.dateTimeTextView)

        fun bind(
            viewModel: ClassRegisterViewModel,
            absence: ClassRegisterAbsence,
            deleteItem: (ClassRegisterAbsence) -> Unit
        ) {
            titleView.text = absence.statusDescription
            // Notes must be non-null here. The trimmed copy is used only to test for content, and
            // the untrimmed notes are displayed.
            val notes = absence.notes!!.trim()
            if (notes.isNotEmpty()) {
                detailsView.text = absence.formatDisplayRange() + "\n" + absence.notes
            } else {
                detailsView.text = absence.formatDisplayRange()
            }

            val resources = itemView.resources
            // Excused kinds get the neutral colour, missed time gets the negative colour, and
            // unexpected presence gets the positive colour. Because this when is an expression, a
            // new EntryType constant needs its own branch.
            val color = when (absence.entryType) {
                EntryType.sickNote, EntryType.leave, EntryType.excused -> R.color.color_neutral
                EntryType.unexcused, EntryType.lateArrival, EntryType.earlyLeave -> R.color.color_negative
                EntryType.unexpectedPresent -> R.color.color_positive
            }
            titleView.setTextColor(ResourcesCompat.getColor(resources, color, null))

            // The pattern gives a two-digit day, month and year, then the time in 24-hour form,
            // using the German locale.
            val format = SimpleDateFormat("dd.MM.yy, HH:mm", Locale.GERMANY)
            dateTimeView.text = "Eingetragen durch ${absence.entryAuthor} am ${format.format(absence.entryDateTime)}"

            // Deleting is offered only when the entry's author equals the teacher name, ignoring
            // case. Otherwise the layout is GONE, so it takes no space even though a listener is
            // still attached.
            deleteLayout.visibility = when {
                absence.entryAuthor.equals(viewModel.teacherName, true) -> View.VISIBLE
                else -> View.GONE
            }

            deleteLayout.setOnClickListener(AbsenceDeleteClickListener(deleteItem, absence))
        }


        /**
         * Captures the absence bound at that moment. A fresh instance per bind keeps a recycled
         * row from deleting an earlier entry.
         */
        private class AbsenceDeleteClickListener(
            private val deleteItem: (ClassRegisterAbsence) -> Unit,
            private val absence: ClassRegisterAbsence
        ) : View.OnClickListener {
            override fun onClick(view: View) {
                this.deleteItem.invoke(absence)
            }
        }

    }

}
