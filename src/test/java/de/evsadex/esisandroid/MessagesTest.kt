/*
 * Robolectric tests of the messages list, opened documents, pay pages, answer popups and pushed
 * notifications, each run against a fresh school server stub. Every test starts with one stored
 * account and a running SchoolsActivity. Its card buttons yield the intents that start the other
 * activities, and the intents those activities start in turn are read from their shadows to build
 * the next screen. Lists are measured and laid out by hand so rows exist. Some steps reach private
 * state by reflection: FileProvider's path cache, MainModel's static instance and the window
 * manager's root views.
 */
package de.evsadex.esisandroid

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ListView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.barteksc.pdfviewer.PDFView
import com.google.firebase.messaging.RemoteMessage
import de.evsadex.esisandroid.fragments.MessagesFragment
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.MessageModel
import de.evsadex.esisandroid.model.networking.RestCommunicator
import de.evsadex.esisandroid.notifications.MyFirebaseMessagingService
import de.evsadex.esisandroid.stubs.SchoolServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    /**
     * The Robolectric application, shared by account storage, MainModel and the system services
     * read below.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: SchoolServer
    private lateinit var schools: SchoolsActivity

    @Before
    fun start() {
        server = startServer()
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        // Every test opens its screens by pressing card buttons on this activity, so the account
        // must be added before it starts.
        schools = startApp().get()
        // FileProvider keeps the first test's files folder in a static cache; each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stop() = server.stop()

    /**
     * A RecyclerView creates no child views until it is measured and laid out. The fixed 1080 by
     * 5000 box is tall enough for the rows these tests expect, so childCount equals the number of
     * shown rows.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        // A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the list measures itself freely.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return list
    }

    /**
     * Returns the controller rather than the activity, so tests can drive pause, stop and resume
     * themselves.
     */
    private fun openMessages() = Robolectric.buildActivity(MessagesActivity::class.java, pressCardButton(schools, "Nachrichten")).setup()

    /**
     * Lays out again on every call, so a count read after a search reflects the adapter's current
     * contents.
     */
    private fun rows(messages: MessagesActivity): RecyclerView = laidOut(messages.findViewById(R.id.messagesRecyclerView))

    @Test
    fun theMessageListShowsTheSchoolsMessagesAndTheSearchNarrowsIt() {
        val messages = openMessages().get()
        assertEquals(3, rows(messages).childCount)
        // The query is passed straight to the activity's query listener, with no SearchView typed
        // into; three rows narrow to one.
        messages.onQueryTextChange("klassenfahrt")
        assertEquals(1, rows(messages).childCount)
    }

    @Test
    fun openingAMessageMarksItReadAcrossARestart() {
        val controller = openMessages()
        val messages = controller.get()
        // The first message of the first school, held here so its read state can be checked
        // without the list.
        val first = MainModel.getInstance(context).schools[0].schoolModelInfo!!.messages[0]
        assertTrue(!first.isHiddenByDocument(MainModel.getInstance(context)))
        rows(messages).getChildAt(0).findViewById<View>(R.id.clickableLayout).performClick()
        assertEquals(DocumentMessageActivity::class.java.name, shadowOf(messages).nextStartedActivity.component!!.className)
        // Pause is the only lifecycle step between the click and the reload below.
        controller.pause()

        // Clearing MainModel's static instance by reflection stands in for a restart. The check
        // below reads whatever model getInstance returns after that, so the mark must come from
        // what was stored.
        MainModel::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        assertTrue(first.isHiddenByDocument(MainModel.getInstance(context)))
    }

    @Test
    fun aPdfDocumentIsDownloadedAndHandedToThePdfViewWithTheReadConfirmation() {
        val document = Robolectric.buildActivity(DocumentActivity::class.java, pressCardButton(schools, "Klassenarbeiten")).setup().get()
        // The document loads in the background; the PDF view turns visible only once it is handed
        // over.
        waitUntil { document.findViewById<View>(R.id.pdfView).visibility == View.VISIBLE }
        // "%PDF" is the standard start of a PDF file, so the bytes on disk are a real PDF and not
        // an error page.
        assertTrue(File(context.filesDir, "documents/ESISDokument.pdf").readText().startsWith("%PDF"))
        // The stub records which account confirmed reading the file.
        assertEquals(listOf("schulz@example.org"), server.readConfirmations("klassenarbeiten.pdf"))
    }

    @Test
    fun aLateDocumentOfASegmentLeftIsNotShown() {
        val messages = openMessages().get()
        rows(messages).getChildAt(1).findViewById<View>(R.id.clickableLayout).performClick()
        // the first segment's download waits until the pay page of the third is shown
        val downloads = mutableListOf<Runnable>()
        // Every AsyncTask's runnable is kept here instead of running, so any download the document
        // screen starts stays pending.
        ShadowPausedAsyncTask.overrideExecutor { downloads += it }
        val document = Robolectric.buildActivity(DocumentMessageActivity::class.java, shadowOf(messages).nextStartedActivity).setup().get()
        // The switch to the third segment, the pay page, happens while the first segment's
        // download is still held.
        document.findViewById<View>(R.id.segmentButton3).performClick()
        // Running the held downloads only now makes the first segment's result arrive after it was
        // left.
        downloads.forEach { it.run() }
        // Delivers the results the downloads posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        // The pay page's WebView is still showing and no dialog is up, so the late result neither
        // replaced it nor raised an error.
        assertEquals(View.VISIBLE, document.findViewById<View>(R.id.webView).visibility)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    @Test
    fun theMessageListIsRedrawnAfterTheAppWasLeftAndResumed() {
        val controller = openMessages()
        // The full sequence of leaving the app and coming back.
        controller.pause().stop().restart().resume()
        val fragment = controller.get().supportFragmentManager.findFragmentById(R.id.fragment_messages) as MessagesFragment
        // The adapter shown after the return; the check below compares identity with it.
        val shown = fragment.adapter
        // Starts a data update on the main dispatcher without waiting for it; waitUntil then
        // drives it to completion.
        GlobalScope.launch(Dispatchers.Main) { MainModel.getInstance(context).updateData(context) }
        waitUntil { fragment.adapter !== shown }
    }

    @Test
    fun aServerErrorShowsTheConnectionError() {
        // The card is pressed while the server still runs; only the document load afterwards meets
        // the stopped server.
        val intent = pressCardButton(schools, "Terminkalender")
        server.stop()
        Robolectric.buildActivity(DocumentActivity::class.java, intent).setup()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(context.getString(R.string.document_on_click_error_connection_title),
            shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).title)
    }

    @Test
    fun aPayPageLoadsItsAppModeUrl() {
        val messages = openMessages().get()
        rows(messages).getChildAt(1).findViewById<View>(R.id.clickableLayout).performClick()
        val document = Robolectric.buildActivity(DocumentMessageActivity::class.java, shadowOf(messages).nextStartedActivity).setup().get()
        document.findViewById<View>(R.id.segmentButton3).performClick()
        // The pay URL carries the school, the message id, the chosen option and appMode=true. It
        // is read from the WebView shadow's record of the last loaded URL.
        assertEquals("${server.url()}/api/v9/Pay.php?school=evs-musterstadt&message=m2&choice=anzahlung&appMode=true",
            shadowOf(document.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun pickingAnAnswerRecordsIt() {
        val messages = openMessages().get()
        val first = MainModel.getInstance(context).schools[0].schoolModelInfo!!.messages[0]
        // Before answering, the first message still shows on the main screen.
        assertFalse(first.isHiddenForMain(MainModel.getInstance(context)))
        rows(messages).getChildAt(0).findViewById<View>(R.id.clickableLayout).performClick()
        val document = Robolectric.buildActivity(DocumentMessageActivity::class.java, shadowOf(messages).nextStartedActivity).setup().get()
        // The second segment opens a popup with the message's two answers.
        document.findViewById<View>(R.id.segmentButton2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the popup of the two answers is a window of its own: a ListView among the window roots
        val global = Class.forName("android.view.WindowManagerGlobal")
        // WindowManagerGlobal.mViews lists the root view of every added window in order, so the
        // last one is the newest window, the popup.
        val roots = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        val answers = firstView(roots.last() as View, ListView::class.java)!!
        // Clicks the first answer at position 0 with id 0, as a tap on it would.
        answers.performItemClick(answers.getChildAt(0), 0, 0)
        assertTrue(first.isHiddenForMain(MainModel.getInstance(context)))
    }

    @Test
    fun aPushedMessageOpensItsDocuments() {
        val message = MainModel.getInstance(context).schools[0].schoolModelInfo!!.messages[2]
        // Builds a push payload from the school id and the third message, serialized with the
        // app's own serializer.
        val data = Bundle().apply {
            putString("schoolId", "evs-musterstadt")
            putString("json", RestCommunicator.json.stringify(MessageModel.serializer(), message))
        }
        // The service is created and given the message directly; nothing passes through Firebase.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        val notification = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()
        assertEquals(message.title, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The notification's PendingIntent keeps its intent, so SchoolsActivity starts exactly as
        // a tap on the notification would start it.
        val opened = Robolectric.buildActivity(SchoolsActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup().get()
        val started = shadowOf(opened).nextStartedActivity
        assertEquals(DocumentActivity::class.java.name, started.component!!.className)
        // SchoolsActivity passes the message's document URLs on to DocumentActivity in the same
        // order.
        assertEquals(message.documentURLs.map { it.url }, started.getStringArrayExtra("EXTRA_DOCUMENT_URLS")!!.toList())
    }
}
