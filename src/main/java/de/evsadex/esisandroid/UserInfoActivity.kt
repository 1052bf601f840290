/*
 * Places UserInfoFragment once and, from its menu, asks before removing the shown account through
 * MainModel, then closes the screen.
 */
package de.evsadex.esisandroid

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import de.evsadex.esisandroid.fragments.UserInfoFragment
import de.evsadex.esisandroid.model.MainModel

/**
 * One account's details (UserInfoFragment, the account at the extra "UserInfoIndex" of
 * MainModel.getUserInfos()); its menu removes the account after a confirmation and closes.
 */
class UserInfoActivity : BaseActivity(R.layout.activity_user_info) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation, where the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, UserInfoFragment()).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.user_info, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_remove_account) {
            return super.onOptionsItemSelected(item)
        }
        val mainModel = MainModel.getInstance(this)
        // The account is looked up when the action is chosen; a missing extra gives index 0, the
        // first account.
        val userInfo = mainModel.getUserInfos()[intent.getIntExtra("UserInfoIndex", 0)]
        AlertDialog.Builder(this)
            .setTitle(R.string.user_info_remove_title)
            .setMessage(getString(R.string.user_info_remove_message, userInfo.email))
            .setPositiveButton(R.string.user_info_remove) { _, _ ->
                mainModel.removeUserInfo(this, userInfo)
                // The screen closes only after the removal; Cancel leaves both the account and the
                // screen as they are.
                finish()
            }
            .setNegativeButton(R.string.dialog_cancel, null)
            .show()
        // Handled at once; the removal waits for the dialog's answer.
        return true
    }
}
