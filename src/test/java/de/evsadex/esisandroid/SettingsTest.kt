/*
 * Robolectric tests of the settings list, account details and removal, the about screen's contact
 * mail, adding an account by scanned code and the notification switch, each against a fresh school
 * server stub. Menu items are clicked through the activity's shadow, and the main looper is
 * drained so that what the click posted has run before rows are read. Lists are laid out by hand
 * to create their rows. The intent an activity starts is read from its shadow and used to build
 * the next activity, so each screen gets the exact intent the app produced.
 */
package de.evsadex.esisandroid

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import de.evsadex.esisandroid.fragments.ScanCodeFragment
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.notifications.MyFirebaseMessagingService
import de.evsadex.esisandroid.stubs.SchoolServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: SchoolServer

    @Before
    fun start() {
        server = startServer()
    }

    @After
    fun stop() = server.stop()

    /** Picks an entry of the activity's options menu. */
    private fun menu(activity: Activity, item: Int) {
        shadowOf(activity).clickMenuItem(item)
        // Runs the tasks the click posted to the main looper before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The rows of a list, laid out. */
    private fun rows(activity: Activity, listId: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(listId)
        // Measure and layout make the RecyclerView create its child views; before that the list
        // has none.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * The settings list also holds the notification switch row first and the row for adding an
     * account last. Only account rows have a details text, which tells them apart.
     */
    private fun accountRows(activity: Activity) = rows(activity, R.id.settingsRecyclerView).filter { it.findViewById<View>(R.id.detailsTextView) != null }

    private fun title(row: View) = row.findViewById<TextView>(R.id.titleTextView).text.toString()

    /** Opens the details of the settings list's account row at the index, as a tap does. */
    private fun openDetails(activity: Activity, index: Int): ActivityController<UserInfoActivity> {
        accountRows(activity)[index].findViewById<View>(R.id.clickableLayout).performClick()
        // Builds the details screen from the intent the tap started.
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        // Lays out the details list once, so its rows exist when the caller reads them.
        rows(controller.get(), R.id.childRecyclerView)
        return controller
    }

    @Test
    fun theSettingsListShowsTheStoredAccountsAndOpensTheDetails() {
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        addAccount(context, "esis://gs-am-see/eltern-yilmaz")
        val activity = startApp().get()
        menu(activity, R.id.action_settings)
        val accounts = accountRows(activity)
        // Account rows follow the order in which the accounts were added.
        assertEquals(listOf("schulz@example.org", "yilmaz@example.org"), accounts.map(::title))
        // An account row's details text is its school's name.
        assertEquals("Grundschule am See", accounts[1].findViewById<TextView>(R.id.detailsTextView).text.toString())

        val details = openDetails(activity, 1).get()
        assertEquals("yilmaz@example.org", details.findViewById<TextView>(R.id.emailTextView).text.toString())
        assertEquals("gs-am-see", details.findViewById<TextView>(R.id.schoolIdView).text.toString())
    }

    @Test
    fun removingAnAccountDropsItFromMainModelAndTheList() {
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        addAccount(context, "esis://gs-am-see/eltern-yilmaz")
        val app = startApp()
        menu(app.get(), R.id.action_settings)
        val details = openDetails(app.get(), 0).get()

        // Removal is asked for through the details screen's menu and confirmed in a dialog.
        menu(details, R.id.action_remove_account)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the confirmation the details screen finishes, and MainModel keeps only the other
        // account.
        assertTrue(details.isFinishing)
        assertEquals(listOf("yilmaz@example.org"), MainModel.getInstance(context).getUserInfos().map { it.email })

        // The settings list is checked after a pause and resume, as when the user comes back from
        // the details screen.
        app.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("yilmaz@example.org"), accountRows(app.get()).map(::title))
    }

    @Test
    fun theAboutContactMailCarriesTheSchoolsLines() {
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        addAccount(context, "esis://evs-musterstadt/eltern-krueger")
        addAccount(context, "esis://gs-am-see/eltern-yilmaz")
        val activity = startApp().get()
        menu(activity, R.id.action_about)
        assertEquals("Version 1.0", activity.findViewById<TextView>(R.id.versionTextView).text.toString())
        activity.findViewById<View>(R.id.contactButton).performClick()

        // The contact button starts a chooser; the mail intent itself is the chooser's
        // EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("mailto:support@info-portal.example", mail.dataString)
        // The mail body has one line per school, listing the classes of its accounts.
        val lines = mail.getStringExtra(Intent.EXTRA_TEXT)!!.lines()
        assertTrue(lines.contains("gs-am-see (Klassen: 2c)"))
        val musterstadt = lines.single { it.startsWith("evs-musterstadt (Klassen: ") }
        // The two accounts at one school share one line with both classes. They are compared as a
        // set, so their order on the line does not matter.
        assertEquals(setOf("5a", "7b"), musterstadt.substringAfter(": ").removeSuffix(")").split(", ").toSet())
    }

    @Test
    fun aDecodedAccountLinkAddsTheAccountAndANonLinkIsRefused() {
        val activity = startApp().get()
        menu(activity, R.id.action_settings)
        // The last row of the settings list starts the adding screen.
        rows(activity, R.id.settingsRecyclerView).last().findViewById<View>(R.id.clickableLayout).performClick()
        val adding = Robolectric.buildActivity(AddUserActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        adding.findViewById<View>(R.id.scanCodeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The scan button puts the scanner fragment into the container; the test hands it results
        // directly, with no camera.
        val scanner = adding.supportFragmentManager.findFragmentById(R.id.container) as ScanCodeFragment

        scanner.barcodeResult(BarcodeResult(Result("https://www.example.org/", null, null, BarcodeFormat.QR_CODE), null))
        shadowOf(Looper.getMainLooper()).idle()
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.scan_code_invalid), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(0, MainModel.getInstance(context).getUserInfos().size)
        // Dismissed so that the next attempt starts with no dialog open.
        refusal.dismiss()

        scanner.barcodeResult(BarcodeResult(Result("esis://gs-am-see/eltern-yilmaz", null, null, BarcodeFormat.QR_CODE), null))
        waitUntil { MainModel.getInstance(context).getUserInfos().isNotEmpty() }
        assertEquals("yilmaz@example.org", MainModel.getInstance(context).getUserInfos().single().email)
    }

    @Test
    fun switchingNotificationsOnRegistersTheTokenWithEveryAccountAndOffStopsIt() {
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        addAccount(context, "esis://gs-am-see/eltern-yilmaz")
        val activity = startApp().get()
        // The token is handed over before the switch is turned on; the registrations checked below
        // are keyed by it.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).get().onNewToken("device-1")
        menu(activity, R.id.action_settings)
        // The switch sits in the first row of the settings list.
        val switch = rows(activity, R.id.settingsRecyclerView).first().findViewById<View>(R.id.enableNotificationsSwitch)

        switch.performClick()
        // Turning on registers the token with each stored account as "school,username", in the
        // order the accounts were added.
        waitUntil { server.pushRegistrations()["device-1"] == listOf("evs-musterstadt,eltern-schulz", "gs-am-see,eltern-yilmaz") }
        switch.performClick()
        // Turning off leaves an empty list for the token rather than removing its entry.
        waitUntil { server.pushRegistrations()["device-1"] == emptyList<String>() }
    }
}
