/*
 * Lists one school's messages as MessageViewHolders, each given the school's login token, and
 * narrows them by title.
 */
package de.evsadex.esisandroid.fragments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.model.MessageModel
import de.evsadex.esisandroid.model.SchoolModelHolder
import java.util.Locale

/** The messages of one school; a search query keeps those whose title contains it. */
class MessageListAdapter(private val school: SchoolModelHolder, private val messages: List<MessageModel>) : RecyclerView.Adapter<MessageViewHolder>() {
    private var shown = messages

    /**
     * Always filters the full list, not the shown one, so a shorter query brings messages back; an
     * empty query keeps all. Both sides are lowercased with German rules, so "ferien" finds
     * "Sommerferien".
     */
    fun setQuery(query: String) {
        shown = messages.filter { it.title.lowercase(Locale.GERMAN).contains(query.lowercase(Locale.GERMAN)) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = shown.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.message_list_item, parent, false), school.loginToken)

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) = holder.bind(shown[position])
}
