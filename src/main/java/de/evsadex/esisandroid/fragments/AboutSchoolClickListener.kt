/*
 * Handles a click on any view by starting AboutAddSchoolActivity from the activity given at
 * construction, using a plain intent with no extras.
 */
package de.evsadex.esisandroid.fragments

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import de.evsadex.esisandroid.AboutAddSchoolActivity

internal class AboutSchoolClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, AboutAddSchoolActivity::class.java)
        activity.startActivity(intent)
    }
}
