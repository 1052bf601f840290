/*
 * Supplies absence reasons to a spinner from a fixed list whose first entry is null and shows as a
 * dimmed prompt. The other entries are news categories, and reasonText turns each one into a
 * German label.
 */
package de.evsadex.esisandroid.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import de.evsadex.esisandroid.model.NewsCategory

internal class ReasonSpinnerAdapter : BaseAdapter() {
    /**
     * The list order sets spinner positions: 0 is the unselected prompt and 1 to 5 are the five
     * categories.
     */
    private var reasons: List<NewsCategory?> = listOf<NewsCategory?>(null, NewsCategory.covid19, NewsCategory.other, NewsCategory.quarantineCovid19, NewsCategory.quarantineOther, NewsCategory.noData)

    private fun createView(resource: Int, position: Int, convertView: View?, parent: ViewGroup): View {
        val textView = convertView as TextView? ?: LayoutInflater.from(parent.context).inflate(resource, parent, false) as TextView
        val reason = getItem(position);
        textView.text = reasonText(reason)
        // Only the null placeholder is drawn at half opacity.
        textView.alpha = if (reason != null) 1.0f else 0.5f
        return textView
    }

    override fun getCount(): Int {
        return reasons.size
    }

    public override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent)
    }

    public override fun getItem(position: Int): NewsCategory? {
        return reasons.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so the placeholder has id 0, not the -1 used by the class and name
        // adapters.
        return position.toLong()
    }

    public override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createView(android.R.layout.simple_spinner_item, position, convertView, parent)
    }

    /**
     * Maps a category to its label and null to the prompt. Because the when is used as an
     * expression, it has to name every category value for the code to compile.
     */
    fun reasonText(category: NewsCategory?): String {
        return if (category == null) {
            " Bitte Details auswählen"
        } else {
            when (category) {
                NewsCategory.covid19 -> "COVID-19 Erkrankung"
                NewsCategory.other -> "Andere Erkrankung"
                NewsCategory.quarantineCovid19 -> "COVID-19 Quarantäne"
                NewsCategory.quarantineOther -> "Andere Quarantäne"
                NewsCategory.noData -> "Weitere Angaben erfolgen nur telefonisch"
            }
        }
    }

}
