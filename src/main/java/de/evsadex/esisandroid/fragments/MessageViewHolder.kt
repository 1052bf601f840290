/*
 * Binds one message row: the title, a long German date, a start icon for read and answer state,
 * and an end icon when the message is important. A tap hands the message to openDocuments, which
 * builds parallel arrays of tab titles and URLs. It then marks the document read in MainModel and
 * starts a document activity with the whole message as JSON. The icon flags are read from
 * MainModel inside bind, so a row's icon changes only when bind runs again.
 */
package de.evsadex.esisandroid.fragments

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.DocumentActivity
import de.evsadex.esisandroid.DocumentMessageActivity
import de.evsadex.esisandroid.MessagesActivity
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.MessageModel
import de.evsadex.esisandroid.model.networking.RestCommunicator
import java.text.DateFormat
import java.util.Locale

/**
 * schoolId may be null and is passed unchanged into EXTRA_SCHOOL_ID.
 */
class MessageViewHolder(itemView: View, private val schoolId: String?) : RecyclerView.ViewHolder(itemView) {
    private val clickableLayout: View
    private val detailsTextView: TextView
    private val iconStart: ImageView
    private val iconEnd: ImageView
    private val titleTextView: TextView

    init {
        clickableLayout = itemView.findViewById(R.id.clickableLayout)
        detailsTextView = itemView.findViewById(R.id.detailsTextView)
        iconStart = itemView.findViewById(R.id.listItemIconStart)
        iconEnd = itemView.findViewById(R.id.listItemIconEnd)
        titleTextView = itemView.findViewById(R.id.titleTextView)
    }

    fun bind(messageModel: MessageModel) {
        titleTextView.text = messageModel.title
        val df = DateFormat.getDateInstance(DateFormat.LONG, Locale.GERMAN)
        val gregorianCalendar = messageModel.date
        val date = df.format(gregorianCalendar)

        detailsTextView.text = date

        // A null answer list counts as zero, so a row has an answer only when at least one answer
        // URL exists.
        val hasAnswer = (messageModel.answerURLs?.size ?: 0) > 0

        val mainModel = MainModel.getInstance(itemView.context)

        // Both flags are looked up in MainModel on each bind rather than stored in the holder.
        val isNew = !messageModel.isHiddenByDocument(mainModel)

        val needsAnswer = !messageModel.isHiddenForMain(mainModel)

        // With answers, isNew picks the answer dot first, then needsAnswer picks the pending dot,
        // else the done dot; without answers, only isNew decides between the filled and empty dot.
        if (hasAnswer) {
            iconStart.setImageResource(
                if (isNew) {
                    R.drawable.icon_blue_dot_answer
                } else if(needsAnswer) {
                    R.drawable.icon_blue_dot_answer_pending
                } else {
                    R.drawable.icon_blue_dot_answer_done
                }
            )
        } else {
            iconStart.setImageResource(
                if (isNew) {
                    R.drawable.icon_blue_dot
                } else {
                    R.drawable.icon_blue_dot_empty
                }
            )
        }
        iconEnd.visibility =
            if (messageModel.isImportant) View.VISIBLE else View.GONE

        // The listener captures this messageModel, so a recycled row gets a new listener on every
        // bind.
        clickableLayout.setOnClickListener {
            openDocuments(messageModel, schoolId, itemView.context)
        }
    }

    companion object {
        fun openDocuments(
            messageModel: MessageModel,
            schoolId: String?,
            context: Context
        ) {
            val titles = ArrayList<String>()
            // The list is copied into a mutable list so the answer and pay markers can be appended
            // after the document URLs.
            val urls = messageModel.documentURLs.map { it.url }.toMutableList()
            // One document gives the title PDF; two or three give 1. PDF, 2. PDF, 3. PDF; four or
            // more give bare numbers 1 to n. Zero documents falls into the middle branch and adds
            // nothing.
            if (urls.size == 1) {
                titles.add("PDF")
            } else if (urls.size <= 3) {
                var counter = 1
                for (url in urls) {
                    titles.add(counter++.toString() + ". PDF")
                }
            } else {
                var counter = 1
                for (url in urls) {
                    titles.add(counter++.toString())
                }
            }
            // The marker strings ANSWER and PAY stand where a URL would, keeping titles and urls
            // equal in length and order; for example, two PDFs with answers give 1. PDF, 2. PDF,
            // Antwort.
            if ((messageModel.answerURLs?.size ?: 0) > 0) {
                titles.add("Antwort")
                urls.add("ANSWER")
            }
            if ((messageModel.payURLs?.size ?: 0) > 0) {
                titles.add("Bezahlung")
                urls.add("PAY")
            }

            // This marks the message on every call, including when SchoolsFragment opens a message
            // from its intent extras.
            messageModel.markDocumentRead(MainModel.getInstance(context))

            val intent =
                Intent(
                    context,
                    if (context is MessagesActivity) {
                        DocumentMessageActivity::class.java
                    } else {
                        DocumentActivity::class.java
                    })

            intent.putExtra("EXTRA_TITLE", messageModel.title)
            intent.putExtra(
                "EXTRA_DOCUMENT_TITLES",
                titles.toTypedArray()
            )
            intent.putExtra(
                "EXTRA_DOCUMENT_URLS",
                urls.toTypedArray()
            )
            intent.putExtra("EXTRA_SCHOOL_ID", schoolId)
            // The message is serialized with the same json instance RestCommunicator parses with,
            // so the receiver can rebuild it with parse.
            intent.putExtra(
                "EXTRA_MESSAGE_MODEL_JSON",
                RestCommunicator.json.stringify(MessageModel.serializer(), messageModel)
            )
            intent.putExtra(
                "EXTRA_AVAILABLE_TRANSLATIONS",
                messageModel.translations.toTypedArray()
            )
            context.startActivity(intent)
        }
    }
}
