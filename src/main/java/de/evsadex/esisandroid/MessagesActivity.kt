/*
 * Shows the messages screen with a search box in the action bar. Each change to the search text
 * and each submit is passed to the messages fragment's adapter as its filter query. The listener
 * is attached in onCreateOptionsMenu, so queries only flow once the menu exists. If the fragment
 * is not found or has no adapter, the query is dropped.
 */
package de.evsadex.esisandroid

import android.view.Menu
import androidx.appcompat.widget.SearchView
import de.evsadex.esisandroid.fragments.MessagesFragment

class MessagesActivity : BaseActivity(R.layout.activity_messages), SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_messages) as? MessagesFragment
        fragment?.adapter?.setQuery(query)
        // Returning true marks the submit as handled, so the search view takes no default action.
        return true
    }

    override fun onQueryTextChange(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_messages) as? MessagesFragment
        fragment?.adapter?.setQuery(query)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.messages, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)

        // Returning true makes the inflated menu visible.
        return true
    }
}
