/*
 * Shows a school's class register classes with a search box whose text and submits filter the
 * class fragment's adapter. The companion object is the entry point: start packs the school id and
 * account index into the intent under the two keys. The fragment then reads those extras through
 * the same keys, so the strings must stay in step on both sides. Queries are dropped while the
 * fragment or its adapter is missing.
 */
package de.evsadex.esisandroid.classRegister

import android.content.Context
import android.content.Intent
import android.view.Menu
import androidx.appcompat.widget.SearchView
import de.evsadex.esisandroid.BaseActivity
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.fragments.classRegister.ClassRegisterClassFragment

class ClassRegisterClassActivity : BaseActivity(R.layout.class_register_class_activity),  SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentClass) as? ClassRegisterClassFragment
        fragment?.adapter?.setQuery(query)
        return true
    }

    override fun onQueryTextChange(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentClass) as? ClassRegisterClassFragment
        fragment?.adapter?.setQuery(query)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.class_register_class, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)

        return true
    }

    companion object Launcher {
        /** The fragment reads the keys through this name. */
        val launcher get() = this
        /**
         * Intent extra key for the account's position, stored as an Int. A reader must fetch it
         * with the Int getter.
         */
        val userInfoIndexKey: String = "UserInfoIndex"
        val schoolIdKey: String = "SchoolId"

        /**
         * Takes the caller's context directly. For example, start(ctx, "42", 0) opens the screen
         * for school "42" with the first stored account.
         */
        fun start(context: Context, schoolId: String, userInfoIndex: Int) {
            val intent = Intent(context, ClassRegisterClassActivity::class.java).apply {
                putExtra(schoolIdKey, schoolId)
                putExtra(userInfoIndexKey, userInfoIndex)
            }
            context.startActivity(intent)
        }
    }

}
