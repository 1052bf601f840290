package de.evsadex.esisandroid

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import de.evsadex.esisandroid.fragments.AboutFragment
import de.evsadex.esisandroid.fragments.SchoolsFragment
import de.evsadex.esisandroid.fragments.SettingsFragment

/** The app's start: the schools of the stored accounts. */
class SchoolsActivity : BaseActivity(R.layout.activity_schools) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a first start: after recreation the restored fragment, or the Settings or About
        // screen on the back stack, stays in place.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, SchoolsFragment()).commit()
        }
    }

    /** Started again (a pushed message, an added account): SchoolsFragment reads the new extras. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later getIntent() calls then see the new extras instead of those of the first start.
        setIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.schools, menu)
        return true
    }

    /** Settings and About take the schools' place; Back returns to the schools. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Unknown items go to the superclass before any transaction is begun.
        val fragment = when (item.itemId) {
            R.id.action_settings -> SettingsFragment()
            R.id.action_about -> AboutFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
        return true
    }
}
