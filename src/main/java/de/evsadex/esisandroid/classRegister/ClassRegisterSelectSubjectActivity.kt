/*
 * Lets the user pick a subject in the class register, with a search box that filters the subject
 * fragment's adapter on each change and each submit. The menu hooks up the search listener, so
 * filtering starts only after onCreateOptionsMenu. start copies the caller's bundle into the
 * intent unchanged. Whatever the previous screen passed therefore reaches this activity and its
 * base class as is.
 */
package de.evsadex.esisandroid.classRegister

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.SearchView
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.fragments.classRegister.ClassRegisterSelectSubjectFragment

class ClassRegisterSelectSubjectActivity : ClassRegisterBaseActivity(R.layout.class_register_select_subject_activity),  SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentSelectSubject) as? ClassRegisterSelectSubjectFragment
        fragment?.adapter?.setQuery(query)
        return true
    }

    override fun onQueryTextChange(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentSelectSubject) as? ClassRegisterSelectSubjectFragment
        fragment?.adapter?.setQuery(query)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.class_register_select_subject, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        // Because this activity is the listener, both edits and submits are routed to the fragment
        // found by its layout id.
        searchView.setOnQueryTextListener(this)

        return true
    }

    companion object Launcher {
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, ClassRegisterSelectSubjectActivity::class.java).apply { putExtras(bundle) }
            context.startActivity(intent)
        }
    }

}
