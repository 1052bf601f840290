package de.evsadex.esisandroid

import android.content.Intent
import android.os.Bundle
import de.evsadex.esisandroid.fragments.SchoolsFragment

/** The app's start: the schools of the stored accounts. */
class SchoolsActivity : ActivityBase(R.layout.activity_schools) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, SchoolsFragment()).commit()
        }
    }

    /** Started again (a pushed message, an added account): SchoolsFragment reads the new extras. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }
}
