/*
 * Feeds a spinner with the classes from the form's booking. A placeholder row at position 0 shows
 * a dimmed prompt, and each later row maps to classes[position - 1].
 */
package de.evsadex.esisandroid.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.evsadex.esisandroid.model.SickNoteForm

internal class ClassSpinnerAdapter(private val model: SickNoteForm) : BaseAdapter() {
    private fun createView(resource: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        val textView: TextView = convertView as TextView? ?: LayoutInflater.from(parent.context).inflate(resource, parent, false) as TextView
        val clazz = getItem(position) as String
        // Position 0 yields the empty string, so an empty value gets the prompt text at half
        // opacity.
        val isSelected = clazz != ""
        textView.text = if (isSelected) {
            clazz
        } else {
            "Klasse wählen"
        }
        textView.alpha = if (isSelected) 1f else 0.5f
        return textView
    }

    override fun getCount(): Int {
        // With no booking only the placeholder is counted; three classes give a count of 4.
        return 1 + (if (model.booking != null) model.booking!!.classes.size else 0)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent)
    }

    override fun getItem(position: Int): Any {
        return if (position == 0) "" else model.booking!!.classes[position - 1]
    }

    override fun getItemId(position: Int): Long {
        // Ids follow the class index, so the placeholder gets -1 and position 2 gets id 1.
        return if (position == 0) -1L else (position - 1).toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(android.R.layout.simple_spinner_item, position, convertView, parent)
    }

}
