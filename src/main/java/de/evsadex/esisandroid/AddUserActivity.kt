/*
 * Lets a user add an account to the app, either from a link that opened this screen or through a
 * call to tryAddUser. onCreate parses the link into pendingUserInfo and onStart consumes it.
 * tryAddUser first refuses accounts already stored, matched by host and username. Otherwise it
 * loads the user's details from the server in a coroutine and stores the account. Each outcome
 * ends in a dialog: the success dialog and the duplicate dialog go on to SchoolsActivity, while
 * errors go to the caller's handler.
 */
package de.evsadex.esisandroid

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.evsadex.esisandroid.fragments.AddUserFragment
import de.evsadex.esisandroid.model.Account
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.networking.ApiError
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class AddUserActivity : BaseActivity(R.layout.activity_add_user) {

    /**
     * Account parsed from the opening link. It waits here until onStart so the dialogs are shown
     * once the activity is visible, and it is null when there is no link or the activity was
     * recreated.
     */
    private var pendingUserInfo: Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment, and the link is not parsed
        // again, so a link is handled at most once per fresh start.
        if(savedInstanceState == null) {
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val addUserFragment = AddUserFragment()
            fragmentTransaction.replace(R.id.container, addUserFragment)
            fragmentTransaction.commit()

            val intent: Intent = intent
            val link = intent.dataString
            // A missing or empty data string leaves pendingUserInfo null, so onStart does nothing
            // and only the fragment is shown.
            if(link != null && link.isNotEmpty()) {
                pendingUserInfo = Account.parseUrl(link)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        pendingUserInfo?.let {
            supportActionBar?.hide()
            // For an account opened from a link, any error ends by going to SchoolsActivity
            // instead of staying on this screen.
            tryAddUser(it) {
                val intent = Intent(this, SchoolsActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                startActivity(intent)
                finish()
            }
            // Cleared right away, even though the request is still running, so a later onStart
            // after returning from the background does not add the same account again.
            pendingUserInfo = null
        }
    }

    /**
     * The duplicate path never calls errorHandlingFinishedHandler; it goes to SchoolsActivity on
     * its own. The handler runs only after an error dialog.
     */
    fun tryAddUser(userInfo: Account, errorHandlingFinishedHandler: () -> Unit) {
        val mainModel = MainModel.getInstance(this)
        for(info in mainModel.getUserInfos()) {
            // Two accounts count as the same when both host and username match; other fields are
            // not compared.
            if(info.host == userInfo.host && info.username == userInfo.username) {
                AlertDialog.Builder(this).create().let {
                    it.setTitle("Autorisierung bereits vorhanden")
                    it.setMessage("Diese Autorisierung ist in der ESIS App bereits gespeichert.")

                    it.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.dialog_OK), EmptyClickListener.instance)

                    // Navigation is tied to dismissal rather than to the button, so closing the
                    // dialog in any way also leaves this screen.
                    it.setOnDismissListener {
                        val intent = Intent(this, SchoolsActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                        startActivity(intent)
                        finish()
                    }

                    it.show()
                }

                // Returns before the overlay and request, so a duplicate causes no network call.
                return
            }
        }

        val loadingOverlay = LoadingOverlay.create("Wird hinzugefügt...", this)

        launch {
            val communicator = RestCommunicator(userInfo)
            when(val userInfoResponse = communicator.loadUserInfo()) {
                is ApiSuccess<*> -> {
                    try {
                        val jsonObject = userInfoResponse.value as JSONObject
                        // The account is filled from the response before it is stored. If parsing
                        // throws here, addUserInfo is skipped and nothing is saved.
                        userInfo.loadFromJson(jsonObject)

                        mainModel.addUserInfo(this@AddUserActivity, userInfo)

                        // The overlay is hidden before any dialog is shown, in every branch below.
                        loadingOverlay.hide()

                        AlertDialog.Builder(this@AddUserActivity).create().let {
                            it.setTitle(userInfo.schoolName)
                            it.setMessage(userInfo.email + " wurde erfolgreich zur ESIS-App hinzugefügt.")

                            it.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.dialog_OK)) { _, _ ->
                                val intent = Intent(this@AddUserActivity, SchoolsActivity::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                startActivity(intent)
                                finish()
                            }

                            it.show()
                        }
                    } catch(e: JSONException) {
                        loadingOverlay.hide()
                        // A malformed success body is reported as a server error, through the same
                        // dialog and handler as an API error.
                        ApiError2(ApiError.Server, "Invalid JSON")
                            .let { MessageDialog.showError("Hinzufügen fehlgeschlagen", it.toMessage(), errorHandlingFinishedHandler, this@AddUserActivity) }
                    }
                }
                is ApiError2 -> {
                    loadingOverlay.hide()
                    MessageDialog.showError("Hinzufügen fehlgeschlagen", userInfoResponse.toMessage(), errorHandlingFinishedHandler, this@AddUserActivity)
                }
            }
        }
    }

}
