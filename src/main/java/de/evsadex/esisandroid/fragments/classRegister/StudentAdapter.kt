/*
 * Shows a class's students in a RecyclerView, narrowed by a search query, and falls back to one
 * error row when nothing matches or no class data is loaded. setQuery stores the query and
 * rebuilds the filtered list from viewModel.classInfo, then redraws every row. As a
 * RecordListener, toggle events can rebuild the list again. getItemCount and getItemViewType both
 * read the filtered list, so type 1 yields student rows and type 2 yields the single error row.
 * The studentSelected callback is handed to each student row when it is bound.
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
import de.evsadex.esisandroid.classregister.Student
import java.util.Locale

class StudentAdapter(
    private val viewModel: ClassRegisterViewModel,
    private val studentSelected: (Student) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecordListener {

    /**
     * Filtered students; a row's position indexes straight into this list when binding.
     */
    private var students: List<Student> = emptyList()
    private var query: String = ""

    fun setQuery(query: String) {
        this.query = query
        filterStudents()
    }

    fun filterStudents() {
        // A blank or whitespace-only query shows every student. A null classInfo gives an empty
        // list, which becomes the error row.
        students = if (query.trim() == "") {
            viewModel.classInfo?.students ?: emptyList()
        } else {
            // Parts come from single spaces and are OR-matched as substrings, so "anna m" also
            // matches any name containing "m". Consecutive spaces give an empty part, which is dropped
            // because every name contains it.
            val queryParts = query.trim().lowercase(Locale.GERMAN).split(" ")
                .filter { it.isNotEmpty() }
            viewModel.classInfo?.students?.filter { student ->
                queryParts.any { student.studentName.lowercase(Locale.GERMAN).contains(it) }
            } ?: emptyList()
        }

        // The whole list is redrawn because the row count can switch between the single error row
        // and any number of students.
        notifyDataSetChanged()
    }

    override fun onRecordChanged(model: ClassRegisterViewModel) {}

    override fun onRecordToggled(model: ClassRegisterViewModel, isTracking: Boolean) {
        // Refilters when tracking starts, or whenever the list is empty. If tracking stops while
        // students are shown, the current list is kept.
        if (isTracking || students.size == 0) {
            filterStudents()
        }
    }

    override fun getItemCount(): Int {
        val studentsSize = students.size
        // An empty list still reports one item so the error row has a position to occupy.
        return if (studentsSize == 0) {
            // Error view
            1
        } else {
            studentsSize
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The type ignores position: with any students every row is type 1, otherwise the only
        // row, at position 0, is type 2.
        return if (students.size > 0) {
            // Show students
            1
        } else {
            // Show error
            2
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            1 -> {
                StudentViewHolder(
                    layoutInflater.inflate(
                        R.layout.class_register_student_list_item,
                        parent,
                        false,
                    ),
                )
            }
            else -> {
                ErrorViewHolder(
                    layoutInflater.inflate(
                        R.layout.common_error_list_item,
                        parent,
                        false,
                    ),
                )
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        when (holder) {
            is ErrorViewHolder -> {
                holder.bind(viewModel)
            }
            is StudentViewHolder -> {
                // The view model's lastUpdated value is passed along with each student.
                holder.bindAttendanceState(
                    students[position],
                    viewModel.lastUpdated,
                    studentSelected,
                )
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
