/*
 * Lets the user pick one of the row's school users from a popup, then has the holder load that
 * user's document for the given booking system inside a coroutine.
 */
package de.evsadex.esisandroid.fragments

import android.view.View
import de.evsadex.esisandroid.PopupChoiceHelper
import de.evsadex.esisandroid.booking2.BookingSystemInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DocumentClickListener(private val holder: SchoolsListAdapter.SchoolItemViewHolder, private val info: BookingSystemInfo) : View.OnClickListener {

    override fun onClick(view: View) {
        PopupChoiceHelper.showUserPickerMenu(holder.adapter.activity, view, holder.currentSchool!!.userInfos, object : PopupChoiceHelper.IndexCallback {
            override fun onIndexSelected(index: Int) {
                // The load runs in a new scope built on the activity's coroutine context, and the
                // user is read by the picked index from the same list the popup showed.
                CoroutineScope(holder.adapter.activity.coroutineContext).launch {
                    val user = holder.currentSchool!!.userInfos[index]
                    holder.loadDocument(user, info)
                }
            }

            override fun cancel() {

            }
        })
    }

}
