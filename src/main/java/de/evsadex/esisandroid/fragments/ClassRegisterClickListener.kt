/*
 * Opens the class register for one user of the row's school: a popup offers the school's users,
 * and the picked index goes on together with the school's login token.
 */
package de.evsadex.esisandroid.fragments

import android.view.View
import de.evsadex.esisandroid.PopupChoiceHelper
import de.evsadex.esisandroid.classRegister.ClassRegisterClassActivity

class ClassRegisterClickListener(private val holder: SchoolsListAdapter.SchoolItemViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        PopupChoiceHelper.showUserPickerMenu(holder.adapter.activity, view, holder.currentSchool!!.userInfos, object : PopupChoiceHelper.IndexCallback {
            override fun onIndexSelected(index: Int) {
                ClassRegisterClassActivity.start(holder.adapter.activity, holder.currentSchool!!.loginToken, index)
            }

            // Dismissing the picker changes nothing and opens no screen.
            override fun cancel() {

            }
        })
    }

}
