package de.evsadex.esisandroid.fragments

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity

/** OK on the message that the document cannot be opened elsewhere: closes the message, the document stays. */
class DocumentFragmentOkListener(activity: FragmentActivity) : DialogInterface.OnClickListener {
    /**
     * This only closes the dialog; the document screen stays as it is.
     */
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
