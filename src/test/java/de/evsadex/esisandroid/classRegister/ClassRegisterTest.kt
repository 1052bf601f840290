/*
 * Exercises the class register screens as a teacher account against the SchoolServer from
 * startServer. Tests go from the school card's Klassenbuch button to the class list, class 5a's
 * info screen, a student's screen and the absence entry screen, building each activity with
 * Robolectric from the intent the previous one started. Rows are read by forcing each RecyclerView
 * to lay out on a 1080 by 8000 pixel area so all rows exist as children, and texts are taken only
 * from visible views. Server replies are awaited with waitUntil; expected counts and names are
 * those the server reports for class 5a.
 */
package de.evsadex.esisandroid.classRegister

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.SchoolsActivity
import de.evsadex.esisandroid.addAccount
import de.evsadex.esisandroid.startServer
import de.evsadex.esisandroid.stubs.SchoolServer
import de.evsadex.esisandroid.pressCardButton
import de.evsadex.esisandroid.startApp
import de.evsadex.esisandroid.waitUntil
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
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class ClassRegisterTest {
    private lateinit var server: SchoolServer

    @Before
    fun setUp() {
        server = startServer()
        // Logs in as a teacher; which entries may be deleted below is judged from this teacher's
        // side.
        addAccount(RuntimeEnvironment.getApplication(), "esis://evs-musterstadt/lehrer-becker")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun classesListedAndSearchNarrowsThem() {
        val classes = openClasses()
        // The first row is the list's header with the teacher's name, followed by one row per
        // class.
        waitUntil { texts(classes, R.id.classesRecyclerView) == listOf("Herr Becker", "5a", "7b") }

        // Called directly on the activity as the SearchView would; the filtered rows are read at
        // once, with no wait.
        classes.onQueryTextChange("7")
        assertEquals(listOf("Herr Becker", "7b"), texts(classes, R.id.classesRecyclerView))
    }

    @Test
    fun classInfoShowsStudentsAndCounts() {
        val info = openClass5a()
        // The class info header holds the three counts; openClass5a has already waited for them to
        // load.
        assertEquals(listOf("Anwesend: 1", "Entschuldigt: 2", "Unentschuldigt: 1"), counts(info))

        selectTab(info, 1)
        // Tab 1 lists the students, each followed by their state; dropWhile removes the header's
        // texts before the first student.
        assertEquals(
            listOf("Mia Schulz", "Anwesend", "Ben Krüger", "Entschuldigt abwesend", "Lena Vogel", "Entschuldigt abwesend",
                "Jonas Hahn", "Unentschuldigt abwesend"),
            texts(info, R.id.classInfoRecyclerView).dropWhile { it != "Mia Schulz" })
    }

    @Test
    fun theHeaderShowsTheTimeOnA24HourClockAndSwitchesTabsOnce() {
        // The default time zone is JVM-wide, so it is saved here and restored in finally for the
        // tests that follow.
        val zone = TimeZone.getDefault()
        // a zone in which it is now 15 o'clock
        val hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // Picks an offset between -11 and +12 hours that turns the current UTC hour into 15: at 10
        // UTC, floorMod(16, 24) - 11 = 5 gives GMT+05:00; at 20 UTC, floorMod(6, 24) - 11 = -5
        // gives GMT-05:00. The %+03d format writes the sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", Math.floorMod(15 - hour + 11, 24) - 11)))
        try {
            val info = openClass5a()
            // Each tab switch redraws the header, which is where a listener could be added again.
            selectTab(info, 1)
            selectTab(info, 2)
            selectTab(info, 0)
            val header = rows(info, R.id.classInfoRecyclerView).first()
            // Accepts 15 or 16 in case the hour turns between choosing the zone and drawing the
            // header; a 12-hour form such as 3:05 fails the pattern.
            assertTrue(header.findViewById<TextView>(R.id.timeTextView).text.matches(Regex(".* um 1[56]:\\d\\d")))
            // each new drawing of the header keeps one listener on its tabs
            val listeners = TabLayout::class.java.getDeclaredField("selectedListeners").apply { isAccessible = true }
            // selectedListeners is private in TabLayout, so it is read by reflection; exactly one
            // after three redraws shows the drawings did not pile up listeners.
            assertEquals(1, (listeners.get(header.findViewById(R.id.tabLayout)) as List<*>).size)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aStudentsScreenShowsTheNewestFailure() {
        val mia = openStudent(openClass5a(), "Mia Schulz")
        // the screen's refresh every 20 seconds, first with the server answering 404, then with it gone
        System.setProperty("esis.server", server.url() + "/weg")
        // Advances the paused main looper's clock by the 20-second refresh period so the refresh
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        waitUntil { texts(mia, R.id.studentRecyclerView) == listOf("Response Status 404") }
        // With the server stopped the request cannot connect; the screen then shows a single empty
        // text.
        server.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        waitUntil { texts(mia, R.id.studentRecyclerView) == listOf("") }
    }

    @Test
    fun lateArrivalShowsOnStudentAndInCounts() {
        val info = openClass5a()
        val mia = openStudent(info, "Mia Schulz")

        row(mia, R.id.studentRecyclerView, "Mia Schulz").findViewById<View>(R.id.addLateArrivalLayout).performClick()
        // nextStartedActivity takes the intent off the queue, so it can be read only once.
        val enter = Robolectric.buildActivity(ClassRegisterEnterAbsenceActivity::class.java, shadowOf(mia).nextStartedActivity).setup().get()
        // 00:00 to 23:59 spans the whole day, so the entry covers the current time whenever the
        // test runs.
        enter.findViewById<TextInputEditText>(R.id.beginTimeEditText).setText("00:00")
        enter.findViewById<TextInputEditText>(R.id.endTimeEditText).setText("23:59")
        // Sends the done action as if chosen from the menu; the wait below shows the screen
        // finishes once the entry is sent.
        enter.onOptionsItemSelected(RoboMenuItem(R.id.action_done))
        waitUntil { enter.isFinishing }

        waitUntil { "Verspätet Erschienen" in texts(mia, R.id.studentRecyclerView) }
        // The entry names its author, here the logged-in teacher.
        assertTrue(texts(mia, R.id.studentRecyclerView).any { it.startsWith("Eingetragen durch Herr Becker") })
        // The class screen picks up the change: Mia moves from present (1 to 0) to unexcused (1 to
        // 2), excused stays at 2.
        waitUntil { counts(info) == listOf("Anwesend: 0", "Entschuldigt: 2", "Unentschuldigt: 2") }
    }

    @Test
    fun ownEntryDeletedOtherTeachersRefused() {
        val info = openClass5a()
        val lena = openStudent(info, "Lena Vogel")
        // Lena's entry is this teacher's own, so its delete control works; a dialog asks for
        // confirmation first.
        row(lena, R.id.studentRecyclerView, "Sonstige Abwesenheit").findViewById<View>(R.id.deleteLayout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { "Sonstige Abwesenheit" !in texts(lena, R.id.studentRecyclerView) }
        // Deleting the entry moves Lena from excused to present: present 1 to 2, excused 2 to 1.
        waitUntil { counts(info) == listOf("Anwesend: 2", "Entschuldigt: 1", "Unentschuldigt: 1") }

        val jonas = openStudent(info, "Jonas Hahn")
        val delete = row(jonas, R.id.studentRecyclerView, "Eingetragen durch Frau Wagner").findViewById<View>(R.id.deleteLayout)
        // The delete control of another teacher's entry is hidden, but performClick still runs its
        // handler.
        assertEquals(View.GONE, delete.visibility)
        // even when asked for, the server keeps another teacher's entry
        delete.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The refusal arrives in a new dialog, so the last shown one is checked rather than the
        // confirmation before it.
        waitUntil { ShadowDialog.getShownDialogs().last().findViewById<TextView>(android.R.id.message)?.text == "Nur Frau Wagner darf diesen Eintrag löschen." }
        assertTrue(texts(jonas, R.id.studentRecyclerView).any { it.startsWith("Eingetragen durch Frau Wagner") })
    }

    @Test
    fun pastTabListsPastAbsences() {
        val info = openClass5a()
        // Tab 2 holds past absences, which arrive after selecting it, hence the wait.
        selectTab(info, 2)
        waitUntil { "Lena Vogel" in texts(info, R.id.classInfoRecyclerView) }
        // Dates and times start with a digit and are dropped, as are empty texts, leaving each
        // student followed by the kind of absence.
        assertEquals(listOf("Mia Schulz", "Sonstige Abwesenheit", "Lena Vogel", "Krankmeldung"),
            texts(info, R.id.classInfoRecyclerView).filter { it.isNotEmpty() && !it[0].isDigit() }.dropWhile { it != "Mia Schulz" })
    }

    /** The school card's class register button (one account: no picker). */
    private fun openClasses(): ClassRegisterClassActivity {
        return Robolectric.buildActivity(ClassRegisterClassActivity::class.java, pressCardButton(startApp().get(), "Klassenbuch")).setup().get()
    }

    private fun openClass5a(): ClassRegisterClassInfoActivity {
        val classes = openClasses()
        waitUntil { "5a" in texts(classes, R.id.classesRecyclerView) }
        row(classes, R.id.classesRecyclerView, "5a").performClick()
        val info = Robolectric.buildActivity(ClassRegisterClassInfoActivity::class.java, shadowOf(classes).nextStartedActivity).setup().get()
        // Each count ends in ? until loaded; counts is empty while the header row is missing.
        waitUntil { counts(info).none { it.endsWith("?") } }
        return info
    }

    private fun openStudent(info: ClassRegisterClassInfoActivity, name: String): ClassRegisterStudentActivity {
        selectTab(info, 1)
        // The click goes to the row's clickableLayout, not to the row itself.
        row(info, R.id.classInfoRecyclerView, name).findViewById<View>(R.id.clickableLayout).performClick()
        val student = Robolectric.buildActivity(ClassRegisterStudentActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        waitUntil { name in texts(student, R.id.studentRecyclerView) }
        return student
    }

    private fun selectTab(info: Activity, position: Int) {
        // Lays the list out first so the header row carrying the TabLayout is attached and
        // findViewById finds it; the returned rows are not needed.
        rows(info, R.id.classInfoRecyclerView)
        info.findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()
    }

    /**
     * The header is the first row; an empty list means the list has no rows yet.
     */
    private fun counts(info: Activity) = rows(info, R.id.classInfoRecyclerView).firstOrNull()
        ?.let { header -> listOf(R.id.presentTextView, R.id.excusedTextView, R.id.unexcusedTextView).map { header.findViewById<TextView>(it).text.toString() } }
        ?: emptyList()

    /** The list's rows, laid out as on a tall screen. */
    private fun rows(activity: Activity, listId: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(listId)
        // EXACTLY specs force a 1080 by 8000 pixel list, so the RecyclerView creates and binds
        // rows for that whole height instead of only the real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Any visible text of the row containing the given text is enough, so "Eingetragen durch Frau
     * Wagner" finds a longer line.
     */
    private fun row(activity: Activity, listId: Int, text: String) =
        rows(activity, listId).first { row -> textsOf(row).any { text in it } }

    private fun texts(activity: Activity, listId: Int) = rows(activity, listId).flatMap { textsOf(it) }

    private fun textsOf(view: View): List<String> = when {
        // Views that are GONE or INVISIBLE are skipped with all their children, so hidden labels
        // never count.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
