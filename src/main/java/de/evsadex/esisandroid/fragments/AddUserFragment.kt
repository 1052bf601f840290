/*
 * Shows the add-user screen, which has two buttons. The scan button replaces the fragment in
 * R.id.container with a ScanCodeFragment and keeps this one on the back stack. The other button
 * opens the about-school screen through AboutSchoolClickListener. While MainModel has no schools,
 * onStart hides the host's action bar and shows the about-school button, and onStop shows the bar
 * again. The host must be an AddUserActivity, because both onStart and onStop cast to it.
 */
package de.evsadex.esisandroid.fragments

import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import de.evsadex.esisandroid.AddUserActivity
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.model.MainModel

class AddUserFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_add_user, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity

        // Both listeners below need the host activity, so without one neither button gets a
        // listener.
        if (activity == null) {
            return
        }

        val scanCodeButton = requireView().findViewById<Button>(R.id.scanCodeButton)
        scanCodeButton.setOnClickListener {
            val scanCodeFragment = ScanCodeFragment()
            // Fade transitions are set only from Lollipop on, and older devices get just the
            // standard open transition set below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                scanCodeFragment.enterTransition = Fade()
                this.exitTransition = Fade()
            }
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.replace(R.id.container, scanCodeFragment)
            // Putting the transaction on the back stack lets Back return to this fragment instead
            // of leaving the activity.
            transaction.addToBackStack(null)
            transaction.commit()
        }

        val aboutSchoolButton = requireView().findViewById<Button>(R.id.aboutSchoolButton)
        aboutSchoolButton.setOnClickListener(AboutSchoolClickListener(activity))
    }

    override fun onStart() {
        super.onStart()
        val activity = activity

        if (activity == null) {
            return
        }

        val aboutSchoolButton = requireView().findViewById<Button>(R.id.aboutSchoolButton)
        val mainModel = MainModel.getInstance(activity)
        // This is checked on every start, so the button disappears once a school exists and the
        // user comes back to this screen.
        if (mainModel.schools.isEmpty()) {
            (activity as AddUserActivity).supportActionBar?.hide()
            aboutSchoolButton.visibility = View.VISIBLE
        } else {
            aboutSchoolButton.visibility = View.GONE
        }

    }

    override fun onStop() {
        super.onStop()

        val addUserActivity = activity as AddUserActivity
        // onStart hid this same supportActionBar when there were no schools; shown again when
        // the screen is left.
        if (!addUserActivity.supportActionBar!!.isShowing) {
            addUserActivity.supportActionBar!!.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
