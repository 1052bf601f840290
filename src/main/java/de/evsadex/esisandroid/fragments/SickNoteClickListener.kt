/*
 * Lets the user pick one of the row's school users, then opens the sick note screen. The screen
 * gets the school's position in the data manager's school list and the picked user's index.
 */
package de.evsadex.esisandroid.fragments

import android.content.Intent
import android.view.View
import de.evsadex.esisandroid.PopupChoiceHelper
import de.evsadex.esisandroid.SickNoteActivity

class SickNoteClickListener(private val holder: SchoolsListAdapter.SchoolItemViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        PopupChoiceHelper.showUserPickerMenu(holder.adapter.activity, view, holder.currentSchool!!.userInfos, object : PopupChoiceHelper.IndexCallback {
            override fun onIndexSelected(index: Int) {
                val intent = Intent(holder.adapter.activity, SickNoteActivity::class.java)
                // The school is passed by its position in the list, and indexOf gives -1 if the
                // list does not hold it.
                intent.putExtra("SchoolModelIndex", holder.adapter.dataManager.schools.indexOf(holder.currentSchool!!))
                intent.putExtra("UserInfoIndex", index)
                holder.adapter.activity.startActivity(intent)
            }

            override fun cancel() {

            }
        })
    }

}
