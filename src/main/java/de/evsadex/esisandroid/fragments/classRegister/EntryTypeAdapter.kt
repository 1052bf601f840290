/*
 * Supplies the three lesson note types as spinner rows, showing each type's label both in the
 * closed spinner and in its drop-down list.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.evsadex.esisandroid.classregister.NoteType

class EntryTypeAdapter : BaseAdapter() {
    val lessonNoteTypes = listOf(NoteType.homework, NoteType.subjectMatter, NoteType.internalNote)

    /**
     * Reuses convertView when one is given and otherwise inflates the platform layout, whose root
     * is cast to TextView; both views show the label at 18sp.
     */
    private fun createView(layoutId: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        val view =
            convertView ?: LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

        with(view as TextView) {
            text = (getItem(position) as NoteType).label
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
        return view
    }

    override fun getCount(): Int = lessonNoteTypes.size

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent)
    }

    /**
     * Position indexes lessonNoteTypes directly, so 0 is homework, 1 subject matter and 2 internal
     * note.
     */
    override fun getItem(position: Int): Any = lessonNoteTypes[position]

    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(android.R.layout.simple_spinner_item, position, convertView, parent)
    }
}
