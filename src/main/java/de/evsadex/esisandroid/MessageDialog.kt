package de.evsadex.esisandroid

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Shows a message with a title and an OK button; onClose runs when the dialog closes, however it closes. */
class MessageDialog(title: String, message: String, onClose: () -> Unit, context: Context) {
    /**
     * The dialog is shown as soon as the object is built; the instance itself is not needed
     * afterwards.
     */
    init {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNeutralButton(context.getString(R.string.dialog_OK), null)
            .setOnDismissListener { onClose() }
            .show()
    }

    /**
     * All three functions build the same dialog.
     */
    companion object OkListener {
        fun show(title: String, message: String, onClose: () -> Unit, context: Context) = MessageDialog(title, message, onClose, context)

        fun showMessage(title: String, message: String, onClose: () -> Unit, context: Context) = MessageDialog(title, message, onClose, context)

        fun showError(title: String, message: String, onClose: () -> Unit, context: Context) = MessageDialog(title, message, onClose, context)
    }
}
