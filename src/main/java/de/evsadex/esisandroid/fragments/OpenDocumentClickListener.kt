/*
 * Opens a single document of a school row in the document screen. It passes the document title,
 * one-entry lists with a fixed PDF label and the document URL, and the school's login token as the
 * school id.
 */
package de.evsadex.esisandroid.fragments

import android.content.Intent
import android.view.View
import de.evsadex.esisandroid.DocumentActivity
import de.evsadex.esisandroid.model.LinkModel

class OpenDocumentClickListener(private val holder: SchoolsListAdapter.SchoolItemViewHolder, private val document: LinkModel) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(holder.adapter.activity, DocumentActivity::class.java)
        intent.putExtra("EXTRA_TITLE", document.title)
        intent.putExtra("EXTRA_DOCUMENT_TITLES", arrayOf("PDF"))
        intent.putExtra("EXTRA_DOCUMENT_URLS", arrayOf(document.documentURL))
        intent.putExtra("EXTRA_SCHOOL_ID", holder.currentSchool!!.loginToken)
        holder.adapter.activity.startActivity(intent)
    }
}
