package de.evsadex.esisandroid

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import de.evsadex.esisandroid.classRegister.ClassRegisterBaseActivity
import de.evsadex.esisandroid.model.Account
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import de.evsadex.esisandroid.stubs.SchoolServer
import kotlinx.coroutines.runBlocking
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the school server's stand-in on a free port, points the app at it, and starts the app afresh. */
fun startServer(): SchoolServer {
    // Port 0 lets the system choose a free port.
    val server = SchoolServer.start(0)
    // The app takes its server address from this property, so tests can change it at runtime (see
    // ClassRegisterTest).
    System.setProperty("esis.server", server.url())
    // Clears the MainModel singleton so the next getInstance builds a new one without the previous
    // test's accounts.
    MainModel::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    (ClassRegisterBaseActivity::class.java.getDeclaredField("openClasses").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    return server
}

/** Runs the main looper until the condition holds, while requests finish on their threads. */
fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
    // The deadline is in milliseconds, 10 seconds by default.
    val end = System.currentTimeMillis() + seconds * 1000
    while (!condition()) {
        // Throws IllegalStateException once the deadline has passed.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        // Idling runs the main-thread work, and the short sleep gives the request threads time to
        // finish.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Stores the account of a link as the app does after the server confirmed it. */
fun addAccount(context: Context, link: String): Account {
    val account = Account.parseUrl(link)!!
    // The cast throws if the server refuses the link, so an account is stored only with the
    // server's user info.
    runBlocking { account.loadFromJson((RestCommunicator(account).loadUserInfo() as ApiSuccess).value) }
    MainModel.getInstance(context).addUserInfo(context, account)
    return account
}

/** Starts the app's start screen and waits until its first refresh of the schools is done. */
fun startApp(): ActivityController<SchoolsActivity> {
    val controller = Robolectric.buildActivity(SchoolsActivity::class.java).setup()
    // The refresh starts in setup, and callers expect the school cards to be there.
    waitUntil { !controller.get().findViewById<SwipeRefreshLayout>(R.id.schoolsRefreshLayout).isRefreshing }
    return controller
}

/** Presses the button with this text on a school card, once it shows, and returns the intent it starts. */
fun pressCardButton(schools: SchoolsActivity, text: String): Intent {
    var button: Button? = null
    // The card's buttons appear only after its data loads, so the search is repeated inside the
    // wait.
    waitUntil { button = firstView(schools.window.decorView, Button::class.java) { it.text == text }; button != null }
    button!!.performClick()
    // peek leaves the intent in place for nextStartedActivity below.
    waitUntil { shadowOf(schools).peekNextStartedActivity() != null }
    return shadowOf(schools).nextStartedActivity
}

/** The first view of this type, in the view and its children, that passes the test. */
fun <T : View> firstView(view: View, type: Class<T>, test: (T) -> Boolean = { true }): T? = when {
    // The view itself is tested before its children, depth first, so the outermost match wins.
    type.isInstance(view) && test(type.cast(view)) -> type.cast(view)
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstView(view.getChildAt(it), type, test) }
    else -> null
}
