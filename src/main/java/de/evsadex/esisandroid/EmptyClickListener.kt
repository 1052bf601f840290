package de.evsadex.esisandroid

import android.content.DialogInterface

/**
 * Shares one do-nothing button listener, so pressing that button only closes its dialog.
 */
internal class EmptyClickListener private constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
    companion object {
        val instance = EmptyClickListener()
    }
}
