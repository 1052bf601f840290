/*
 * Turns a list of teachers and their classes into one flat RecyclerView list of teacher headers
 * and class rows, narrowed by a search query. Each query change goes through applyFilter, which
 * rebuilds three parallel lists and then redraws the list: row type, shown text and owning teacher
 * name. getItemViewType, onCreateViewHolder and onBindViewHolder read those lists by position.
 * Tapping a class row hands the teacher name and the class name to onClassSelected.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.classregister.TeacherData
import java.util.Locale

class ClassSearchController(
    private val allTeachers: List<TeacherData>,
    private val errorMessage: String?,
    val onClassSelected: (String, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row kinds stored in itemTypes; onCreateViewHolder maps headerType and itemType to their own
     * layouts and any other value, including errorType, to the error layout.
     */
    private val headerType = 1
    private val errorType = 0
    private val itemType = 2

    /**
     * itemTypes, itemTitles and itemDetails are indexed by the same adapter position and must stay
     * the same length; itemDetails holds the name of the teacher a class row belongs to.
     */
    private var itemTypes: List<Int> = emptyList()
    private var itemTitles: List<String> = emptyList()
    private var itemDetails: List<String> = emptyList()
    private var filteredTeachers: List<TeacherData> = emptyList()
    private var query: String = ""

    /**
     * Builds the rows once at construction so the list is filled before any query is set.
     */
    init {
        applyFilter()
    }

    fun setQuery(query: String) {
        this.query = query
        applyFilter()
    }

    fun applyFilter() {
        // A blank or all-space query keeps every teacher with all of their classes.
        filteredTeachers = if (query.trim() == "") {
            allTeachers
        } else {
            // Splits on single spaces and drops empty parts, so extra spaces add nothing; a class
            // stays if its name contains any one part, e.g. query "5 b" keeps both "5a" and "7b".
            val queryParts = query.trim().lowercase(Locale.GERMAN).split(" ")
                .filter { it.isNotEmpty() }
            // Every teacher is kept even when none of their classes match, so that teacher's
            // header then shows above the no-classes row, and filteredTeachers is empty only when
            // allTeachers is.
            allTeachers.map { teacherData ->
                TeacherData(teacherData.teacherName, teacherData.classes.filter { schoolClass ->
                    val lowerClassName = schoolClass.lowercase(Locale.GERMAN)
                    queryParts.any { part -> lowerClassName.contains(part) }
                })
            }
        }

        // A non-null errorMessage replaces the whole list with a single error row, whatever the
        // query.
        if (filteredTeachers.isEmpty() || errorMessage != null) {
            itemTypes = listOf(errorType)
            itemTitles = listOf(errorMessage ?: "Fehler: Lehrer hat keinen Zugriff auf das Klassenbuch.")
            itemDetails = listOf("")
        } else {
            // Each teacher yields a header followed by one row per class, or one error row if no
            // classes remain; e.g. teacher A with "5a" and "10b" and query "10" gives types [1,
            // 2], titles [A, 10b] and details [A, A].
            itemTypes = filteredTeachers.flatMap {
                listOf(headerType) + (if (it.classes.isEmpty()) listOf(errorType) else it.classes.map { itemType })
            }
            itemTitles = filteredTeachers.flatMap {
                listOf(it.teacherName) + (if (it.classes.isEmpty()) listOf("Keine Klassen für diesen Lehrer vorhanden") else it.classes)
            }
            itemDetails = filteredTeachers.flatMap {
                listOf(it.teacherName) + (if (it.classes.isEmpty()) listOf("") else it.classes.map { _ -> it.teacherName })
            }
        }

        // The rebuilt lists carry no per-row change information, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemTypes.size
    }

    override fun getItemViewType(position: Int): Int {
        return itemTypes[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ClassViewHolder) {
            // The click passes the teacher name stored in itemDetails at this position together
            // with the tapped class name.
            holder.bind(itemTitles[position]) { className ->
                onClassSelected(itemDetails[position], className)
            }
        } else if (holder is HeaderViewHolder) {
            holder.bind(itemTitles[position])
        } else if (holder is ErrorViewHolder) {
            holder.bind(itemTitles[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        if (viewType == itemType) {
            val view = layoutInflater.inflate(R.layout.common_list_item, parent, false)
            return ClassViewHolder(view)
        }

        if (viewType == headerType) {
            val view = layoutInflater.inflate(R.layout.common_list_header, parent, false)
            return HeaderViewHolder(view)
        }

        val view = layoutInflater.inflate(R.layout.common_error_list_item, parent, false)
        return ErrorViewHolder(view)
    }

    inner class ClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)
        /**
         * Looked up as nullable; if the inflated layout has no clickableLayout, bind sets no click
         * listener and the row is only displayed.
         */
        private val clickableLayout: LinearLayout? = itemView.findViewById(R.id.clickableLayout)

        fun bind(itemClass: String, classSelected: (String) -> Unit) {
            clickableLayout?.setOnClickListener {
                classSelected(itemClass)
            }
            titleView.text = itemClass
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(teacherName: String) {
            titleView.text = teacherName
        }
    }

    inner class ErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.titleTextView)

        fun bind(errorMessage: String) {
            titleView.text = errorMessage
        }
    }
}
