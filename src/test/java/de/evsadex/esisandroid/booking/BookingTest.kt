/*
 * Drives the booking screens under Robolectric against the SchoolServer that startServer launches,
 * logged in as a parent account. Each test starts at the schools screen, presses a school card's
 * button and builds BookingTabActivity from the intent that press produced. From there it clicks
 * through the screen's RecyclerViews as a user would. The private helpers share one pattern: idle
 * the main looper so queued layout and callbacks have run, then walk the view tree and compare the
 * texts found. Server answers arrive on other threads, so every check that depends on them goes
 * through waitUntil rather than a single idle.
 */
package de.evsadex.esisandroid.booking

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.SchoolsActivity
import de.evsadex.esisandroid.addAccount
import de.evsadex.esisandroid.model.Account
import de.evsadex.esisandroid.model.networking.RestCommunicator
import de.evsadex.esisandroid.pressCardButton
import de.evsadex.esisandroid.startApp
import de.evsadex.esisandroid.startServer
import de.evsadex.esisandroid.stubs.SchoolServer
import de.evsadex.esisandroid.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Booking appointments, from the school card's button on, against the server's stand-in (stubs/school-data.json). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class BookingTest {

    private lateinit var server: SchoolServer

    @Before
    fun setUp() {
        // Started anew before each test and stopped after it by stop.
        server = startServer()
        // startServer has just reset MainModel's instance, so this parent account is added to a
        // freshly created model.
        addAccount(RuntimeEnvironment.getApplication(), "esis://evs-musterstadt/eltern-schulz")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun openingABookingSystemListsTheChildrenWithTheirTeachers() {
        val booking = open("Lehrersprechstunden")
        val shown = texts(list(booking, R.id.booking_teacher_list_recyclerView))
        // Only the names of interest are kept, in screen order: each child is followed by that
        // child's teachers, so Herr Becker appears twice, once under Mia and once under Paul.
        assertEquals(listOf("Mia Schulz", "Herr Becker", "Frau Wagner", "Paul Schulz", "Herr Becker"),
            shown.filter { it in setOf("Mia Schulz", "Paul Schulz", "Herr Becker", "Frau Wagner") })
    }

    @Test
    fun bookingAFreeTimeMovesItToMyBookings() {
        val booking = open("Lehrersprechstunden")
        openTeacher(booking, "Herr Becker")
        book(booking, "16:00 - 16:10")
        // The booking counts as done once the time shows in the bookings list, which is filled
        // from the server's answer, so the test polls instead of idling once.
        waitUntil { "16:00 - 16:10" in texts(list(booking, R.id.booking_list_recyclerView)) }

        // Tab 0 goes back to the teacher list, where Herr Becker's times are opened again to see
        // the booked one.
        booking.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        openTeacher(booking, "Herr Becker")
        // now a booked row with the child's name, no longer a free time like the others
        assertTrue("Mia Schulz" in texts(slot(booking, "16:00 - 16:10").parent as View))
        // A slot nobody booked is the contrast: its row must not carry the child's name.
        assertFalse("Mia Schulz" in texts(slot(booking, "16:30 - 16:40").parent as View))
    }

    @Test
    fun afterTheScreenWasRecreatedABookingStillShowsInMyBookings() {
        val intent = pressCardButton(startApp().get(), "Lehrersprechstunden")
        // Robolectric does not start the next activity by itself, so the booking screen is built
        // from the intent the card button produced.
        val controller = Robolectric.buildActivity(BookingTabActivity::class.java, intent).setup()
        // turning the device builds the screen anew
        controller.recreate()
        // recreate puts a new activity into the controller and destroys the old one, so the screen
        // must be fetched after it.
        val booking = controller.get()
        openTeacher(booking, "Herr Becker")
        book(booking, "16:00 - 16:10")
        waitUntil { "16:00 - 16:10" in texts(list(booking, R.id.booking_list_recyclerView)) }
    }

    @Test
    fun bookingATakenTimeSaysSo() {
        val booking = open("Lehrersprechstunden")
        openTeacher(booking, "Herr Becker")
        // another parent takes the time while this one still sees it free
        runBlocking { RestCommunicator(Account.parseUrl("esis://evs-musterstadt/eltern-krueger")!!).bookSlot("Herr Becker", "Ben Krüger", "1", "LSS") }
        book(booking, "16:00 - 16:10")
        // message() is null until an AlertDialog shows, so comparing with true keeps waiting
        // instead of failing on null.
        waitUntil { message()?.contains("bereits vergeben") == true }
        // the reloaded times leave out the taken one, and none of them is chosen or booked unasked
        waitUntil { views(list(booking, R.id.booking_make_recyclerView)).none { it is RadioButton && it.text == "16:00 - 16:10" } }
        // Checked right after the reload, so a choice left over from the failed attempt would show
        // here.
        assertFalse(views(list(booking, R.id.booking_make_recyclerView)).any { it is RadioButton && it.isChecked })
        assertEquals(View.GONE, booking.findViewById<View>(R.id.booking_make_button).visibility)
    }

    @Test
    fun cancellingABookingRemovesIt() {
        val booking = open("Lehrersprechstunden")
        // Tab 1 holds the bookings list, where cancelling starts.
        booking.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        idle()
        val bookings = list(booking, R.id.booking_list_recyclerView)
        // rowWith finds the clickable row layout that contains the time, so the row's own click
        // handler runs.
        rowWith(bookings, "17:00 - 17:15").performClick()
        idle()
        booking.findViewById<Button>(R.id.booking_delete_button).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the list comes back and drops the row after a short delay
        waitUntil {
            // The main looper is paused under Robolectric, so delayed posts run only when its
            // clock moves; each pass advances it by 100 ms before checking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Both must hold: the delete button is no longer in the hierarchy and the cancelled
            // time is gone from the list.
            booking.findViewById<View>(R.id.booking_delete_button) == null &&
                "17:00 - 17:15" !in texts(list(booking, R.id.booking_list_recyclerView))
        }
    }

    @Test
    fun aLockedSystemOffersNoBooking() {
        val booking = open("Lernentwicklungsgespräche Klasse 5")
        openTeacher(booking, "Frau Wagner")
        val times = list(booking, R.id.booking_make_recyclerView)
        assertTrue("Das Buchungssystem ist gesperrt. Es sind keine weiteren Buchungen mehr möglich." in texts(times))
        // No RadioButton at all means nothing can be chosen, and with the book button gone there
        // is no way to send a booking.
        assertFalse(views(times).any { it is RadioButton })
        assertEquals(View.GONE, booking.findViewById<View>(R.id.booking_make_button).visibility)
    }

    /** From the schools screen: the card's button for the booking system, then the booking screen it starts. */
    private fun open(buttonText: String): BookingTabActivity {
        // startApp waits for the first schools refresh; pressCardButton then waits for the card's
        // button to appear.
        val intent = pressCardButton(startApp().get(), buttonText)
        val booking = Robolectric.buildActivity(BookingTabActivity::class.java, intent).setup().get()
        // Lets the screen's first callbacks and layout run before the caller looks at the lists.
        idle()
        return booking
    }

    /** The child's first teacher row of that name, then its times. */
    private fun openTeacher(booking: BookingTabActivity, teacher: String) {
        idle()
        // The first matching row is taken, so for a teacher listed under two children this is the
        // one under the first child.
        rowWith(list(booking, R.id.booking_teacher_list_recyclerView), teacher).performClick()
        // the times are loaded when the header's progress bar is gone
        waitUntil { booking.findViewById<View>(R.id.booking_make_recyclerView)?.let { views(it).none { v -> v is ProgressBar && v.visibility == View.VISIBLE } } == true }
    }

    /**
     * Chooses the time's RadioButton, then presses the book button; the caller waits for the
     * outcome.
     */
    private fun book(booking: BookingTabActivity, time: String) {
        slot(booking, time).performClick()
        booking.findViewById<Button>(R.id.booking_make_button).performClick()
    }

    /**
     * Throws NoSuchElementException when no RadioButton has exactly this text, which fails the
     * test at once.
     */
    private fun slot(booking: BookingTabActivity, time: String) =
        views(list(booking, R.id.booking_make_recyclerView)).first { it is RadioButton && it.text == time }

    /**
     * A row matches when one of its texts equals the given text exactly.
     */
    private fun rowWith(list: RecyclerView, text: String) =
        views(list).first { it.id == R.id.clickableLayout && text in texts(it) }

    private fun list(booking: BookingTabActivity, id: Int): RecyclerView {
        idle()
        return booking.findViewById(id)
    }

    private fun message(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The root and every descendant in pre-order, hidden views included, so callers check
     * visibility themselves where it matters.
     */
    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /**
     * RadioButtons and Buttons extend TextView, so their labels are included.
     */
    private fun texts(root: View): List<String> = views(root).filterIsInstance<TextView>().map { it.text.toString() }
}
