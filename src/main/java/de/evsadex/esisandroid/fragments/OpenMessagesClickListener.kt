/*
 * Opens the messages screen for the row's school, passing the school's login token under the
 * SchoolId extra.
 */
package de.evsadex.esisandroid.fragments

import android.content.Intent
import android.view.View
import de.evsadex.esisandroid.MessagesActivity

class OpenMessagesClickListener(private val holder: SchoolsListAdapter.SchoolItemViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(holder.adapter.activity, MessagesActivity::class.java)
        intent.putExtra("SchoolId", holder.currentSchool!!.loginToken)
        holder.adapter.activity.startActivity(intent)
    }
}
