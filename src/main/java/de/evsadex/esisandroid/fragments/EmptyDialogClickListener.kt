/*
 * Dialog click listener whose click does nothing, shared as a single object.
 */
package de.evsadex.esisandroid.fragments

import android.content.DialogInterface

object EmptyDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
