package de.evsadex.esisandroid

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.evsadex.esisandroid.model.LoadState
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.stubs.SchoolServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SchoolsTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: SchoolServer

    @Before
    fun start() {
        server = startServer()
    }

    @After
    fun stop() = server.stop()

    /** The texts of the school cards, one string per card. */
    private fun cards(activity: SchoolsActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.schoolsRecyclerView)
        // Without measure and layout the list has no child views, and the cards would read as
        // empty.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        // One school name per laid-out card, in list order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.schoolNameTextView).text.toString() }
    }

    @Test
    fun theStartShowsACardForEachSchoolOfTheStoredAccounts() {
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        addAccount(context, "esis://evs-musterstadt/eltern-krueger")
        addAccount(context, "esis://gs-am-see/eltern-yilmaz")
        val activity = startApp().get()
        // Three accounts at two schools give two cards: the two accounts of one school share a
        // card.
        assertEquals(listOf("Evangelische Schule Musterstadt", "Grundschule am See"), cards(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyTextView).visibility)
    }

    @Test
    fun withoutAccountsTheStartShowsTheEmptyText() {
        val activity = startApp().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyTextView).visibility)
        // With no account stored, the list has no cards at all.
        assertEquals(emptyList<String>(), cards(activity))
    }

    @Test
    fun aRefreshThatEndsAfterTheSchoolsMadeWayForTheSettingsLeavesThemAlone() {
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        val activity = startApp().get()
        // The school card being refreshed; its observer records the state at every change it
        // reports.
        val school = MainModel.getInstance(context).schools[0]
        val states = mutableListOf<LoadState>()
        // Records a snapshot of the state at each notification, so the wait below can tell once
        // loading ended.
        school.addObserver { _, _ -> states += school.state }
        // the schools are pulled down to refresh, and the settings take their place before the refresh ends
        val pulled = activity.findViewById<SwipeRefreshLayout>(R.id.schoolsRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pulled) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The settings replace the schools while the refresh is still under way.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_settings))
        // Runs the fragment replacement now, so it has happened before the refresh finishes.
        activity.supportFragmentManager.executePendingTransactions()
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Exceptions thrown on this thread during the wait are collected rather than ending the
        // test run, so a crash in a late callback shows up in the assertion below.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // Waits until the school has reported the Loaded state.
            waitUntil { LoadState.Loaded in states }
        } finally {
            // Restored in finally, so later tests keep the usual handler even if waitUntil fails.
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // neither the schools' screen nor its list is told of changes while it is gone
        assertEquals(0, MainModel.getInstance(context).countObservers())
    }

    /**
     * Set by openLink; one test checks through it that the adding screen finishes.
     */
    private lateinit var adding: AddUserActivity

    /** Opens an esis:// link as Android does and returns the dialog that answers it. */
    private fun openLink(link: String): AlertDialog {
        // An ACTION_VIEW intent with the parsed URI is how Android hands a tapped link to an
        // activity.
        adding = Robolectric.buildActivity(AddUserActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        // The safe cast skips dialogs of other kinds until the appcompat dialog with the answer
        // shows.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun title(dialog: AlertDialog) = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    private fun stored() = MainModel.getInstance(context).getUserInfos().map { it.host + "/" + it.username }

    @Test
    fun aLinkOfAKnownAccountAddsIt() {
        val dialog = openLink("esis://evs-musterstadt/eltern-schulz")
        assertEquals("Evangelische Schule Musterstadt", title(dialog))
        // The account is stored by the time the dialog shows, before any button is pressed.
        assertEquals(listOf("evs-musterstadt/eltern-schulz"), stored())
        // The neutral button ends the adding screen and starts the schools screen.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        waitUntil { adding.isFinishing }
        val started = shadowOf(adding).nextStartedActivity
        assertEquals(SchoolsActivity::class.java.name, started.component!!.className)
        // A fresh start of the app shows the new school's card.
        assertEquals(listOf("Evangelische Schule Musterstadt"), cards(startApp().get()))
    }

    @Test
    fun theSameLinkAgainSaysItIsThereAlready() {
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        assertEquals("Autorisierung bereits vorhanden", title(openLink("esis://evs-musterstadt/eltern-schulz")))
        // The repeated link leaves a single stored account.
        assertEquals(1, stored().size)
    }

    @Test
    fun aLinkWithAnUnknownTokenOrWithTheServerDownAddsNothing() {
        // An unknown token at a running server and a known token with the server stopped both give
        // the same failure title.
        assertEquals("Hinzufügen fehlgeschlagen", title(openLink("esis://evs-musterstadt/unbekannt")))
        server.stop()
        assertEquals("Hinzufügen fehlgeschlagen", title(openLink("esis://evs-musterstadt/eltern-schulz")))
        // Neither attempt stores an account.
        assertEquals(emptyList<String>(), stored())
    }
}
