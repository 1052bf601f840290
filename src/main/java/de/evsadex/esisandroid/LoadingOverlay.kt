package de.evsadex.esisandroid

import android.app.ProgressDialog
import android.content.Context

/** A modal progress dialog with a text, shown while a request runs; hide() closes it. */
class LoadingOverlay private constructor(private val dialog: ProgressDialog) {
    fun hide() = dialog.dismiss()

    companion object {
        // Indeterminate and not cancelable: the dialog stays until hide() is called, so every path
        // must call it.
        fun show(message: String, context: Context) = LoadingOverlay(ProgressDialog.show(context, null, message, true, false))

        fun create(message: String, context: Context) = show(message, context)
    }
}
