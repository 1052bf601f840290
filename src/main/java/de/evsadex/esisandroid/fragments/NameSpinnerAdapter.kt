/*
 * Feeds a spinner with the children from the form's user info. A placeholder at position 0 holds
 * no child and shows a dimmed prompt, and row n maps to children[n - 1], shown by full name.
 */
package de.evsadex.esisandroid.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.evsadex.esisandroid.model.Child
import de.evsadex.esisandroid.model.SickNoteForm

internal class NameSpinnerAdapter(private val model: SickNoteForm) : BaseAdapter() {
    private fun createView(resource: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        val textView: TextView = convertView as TextView? ?: LayoutInflater.from(parent.context).inflate(resource, parent, false) as TextView
        // A null item marks the placeholder, which gets the prompt text at half opacity.
        val child = getItem(position) as Child?
        val isSelected = child != null
        textView.text = if (isSelected) {
            child!!.fullName
        } else {
            "Namen wählen"
        }
        textView.alpha = if (isSelected) 1f else 0.5f
        return textView
    }

    override fun getCount(): Int {
        // One extra row for the placeholder, so two children give a count of 3.
        return 1 + model.userInfo.children.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent)
    }

    override fun getItem(position: Int): Any? {
        return if (position == 0) null else model.userInfo.children[position - 1]
    }

    override fun getItemId(position: Int): Long {
        // The placeholder gets id -1, and every other row gets the child's index in the list.
        return if (position == 0) -1L else (position - 1).toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(android.R.layout.simple_spinner_item, position, convertView, parent)
    }

}
