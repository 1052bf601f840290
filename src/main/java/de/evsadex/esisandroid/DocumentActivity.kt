/*
 * Places a DocumentFragment under the title from EXTRA_TITLE, with Up and a menu action that hands
 * the document to another app. The fragment reads the other extras itself.
 */
package de.evsadex.esisandroid

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import de.evsadex.esisandroid.fragments.DocumentFragment

/** Shows the documents named by its extras (EXTRA_TITLE, EXTRA_DOCUMENT_URLS, ...) in a DocumentFragment. */
open class DocumentActivity : BaseActivity(R.layout.activity_document) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("EXTRA_TITLE")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // a new one would replace it and drop its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, DocumentFragment()).commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.document, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            // If the container holds no DocumentFragment, the action does nothing but still counts
            // as handled.
            R.id.action_open_externally -> (supportFragmentManager.findFragmentById(R.id.container) as? DocumentFragment)?.openPdfExternally()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
}

/** The same screen, opened from the message list. */
class DocumentMessageActivity : DocumentActivity()
