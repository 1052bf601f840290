/*
 * Shows the app's short version and wires three buttons. Two of them open web pages through
 * ACTION_VIEW. The contact button builds a prefilled email and opens it through a chooser. The
 * email body holds the platform, the Android release, the short version and one line per school in
 * MainModel, giving its login token and the distinct classes of all children under its accounts.
 * The short version is computed once per view and reused for both the label and the email.
 */
package de.evsadex.esisandroid.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.ViewIds
import de.evsadex.esisandroid.model.Child
import de.evsadex.esisandroid.model.MainModel

class AboutFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Returns early when the fragment is not attached. The captured activity is later used by
        // the click listener for the model lookup and the toast.
        val activity = activity ?: return

        val version = shortVersion
        // Version String
        requireView().findViewById<TextView>(ViewIds.versionTextView).text = String.format(resources.getString(R.string.version_format), version)

        // impressum
        requireView().findViewById<Button>(ViewIds.impressumButton).setOnClickListener {
            openUrl("https://www.info-portal.example/impressum.php")
        }

        // homepage
        requireView().findViewById<Button>(ViewIds.websiteButton).setOnClickListener {
            openUrl("https://www.info-portal.example/")
        }

        // contact button
        requireView().findViewById<Button>(ViewIds.contactButton).setOnClickListener(View.OnClickListener {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
            // addresses.
            val intent = Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + resources.getString(R.string.about_mail_to)))
            val subject = resources.getString(R.string.about_mailSubject)
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(subject, resources.getString(R.string.app_name)))

            // Holds one newline-terminated line per school, and stays empty when the model has no
            // schools.
            val schools = StringBuilder()
            val model = MainModel.getInstance(activity)
            for (school in model.schools) {
                val userInfos = school.userInfos
                // Children are gathered across every account of the school, then their class lists
                // are flattened into one list.
                val children = ArrayList<Child>()
                for (account in userInfos) {
                    children.addAll(account.children)
                }
                val classes = ArrayList<String>()
                for (child in children) {
                    classes.addAll(child.classes)
                }
                // The HashSet drops repeats, so children in "5a" and in "5a","6b" yield two
                // entries. HashSet order is not defined, so the joined order can vary.
                val classesJoined = HashSet(classes).joinToString(", ")
                schools.append(String.format(resources.getString(R.string.about_mail_body_school_line),
                        school.loginToken,
                        classesJoined
                )).append("\n")
            }

            // The argument order must match the placeholders of about_mail_body: app name,
            // platform, OS release, version, app name again, then the school lines.
            intent.putExtra(Intent.EXTRA_TEXT, String.format(resources.getString(R.string.about_mail_body),
                    resources.getString(R.string.app_name),
                    "Android",
                    Build.VERSION.RELEASE,
                    version,
                    resources.getString(R.string.app_name),
                    schools.toString()))
            // If no app can take the chooser intent, the ActivityNotFoundException is caught and a
            // short toast is shown instead of a crash.
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.about_mail_intent_title)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, getString(R.string.about_mail_intent_failed), Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Recomputed on every read. The versionName is split on dots, trailing empty parts are
     * removed, and the first two parts are kept, so "2.3.1" gives "2.3". It falls back to "?.?"
     * when detached or when the package lookup fails.
     */
    private val shortVersion: String
        get() {
            try {
                activity?.let {
                    val pInfo = it.packageManager.getPackageInfo(it.packageName, 0)
                    val version = pInfo.versionName.split("\\.".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    return version[0] + "." + version[1]
                }

                return "?.?"
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return "?.?"
            }
        }

    private fun openUrl(url: String) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }
}
