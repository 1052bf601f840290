/*
 * Tests the lesson notes of class 5a's subjects as a teacher, against the SchoolServer from
 * startServer. The path runs from the Klassenbuch card through class 5a's info header to the
 * subject list, kept in subjects, then to a subject's note list, kept in list, and from there into
 * a single note's screen built from the intent the list started. openNote pauses and stops the
 * screen the note came from and save restarts and resumes it, mirroring leaving and returning so
 * that screen shows the change. openSubjects must run before openSubject, and openSubject before
 * any helper that reads list.
 */
package de.evsadex.esisandroid.classRegister

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.SchoolsActivity
import de.evsadex.esisandroid.addAccount
import de.evsadex.esisandroid.firstView
import de.evsadex.esisandroid.startServer
import de.evsadex.esisandroid.stubs.SchoolServer
import de.evsadex.esisandroid.pressCardButton
import de.evsadex.esisandroid.startApp
import de.evsadex.esisandroid.waitUntil
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.IsoFields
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class LessonNoteTest {
    private lateinit var server: SchoolServer
    /**
     * Set by openSubject; titles, texts and row read it and fail before a subject is opened.
     */
    private lateinit var list: ActivityController<ClassRegisterLessonNoteListActivity>
    /**
     * Set by openSubjects, which every test calls first, directly or through openGerman.
     */
    private lateinit var subjects: ActivityController<ClassRegisterSelectSubjectActivity>

    @Before
    fun setUp() {
        server = startServer()
        addAccount(RuntimeEnvironment.getApplication(), "esis://evs-musterstadt/lehrer-becker")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun notesGroupedByWeekAndSearchNarrowsThem() {
        openGerman()
        // the notes of 1, 8 and 15 days ago lie in three weeks, newest first
        assertEquals(listOf("KW", "Hausaufgaben", "KW", "Unterrichtsstoff", "KW", "Notiz"), titles())

        // The query matches only the Unterrichtsstoff note; its week header stays with it.
        list.get().onQueryTextChange("reim")
        assertEquals(listOf("KW", "Unterrichtsstoff"), titles())
    }

    @Test
    fun newNoteAppearsInItsWeek() {
        openGerman()
        val note = openNote { it.findViewById<View>(R.id.addLessonNoteButton).performClick() }
        note.findViewById<EditText>(R.id.notesEditText).setText("Vokabeln Seite 30")
        save(note)

        // Waits for the list, reloaded on return, to show one more row than the six it had.
        waitUntil { titles().size == 7 }
        val today = LocalDate.now()
        // dayOfWeek runs from 1 for Monday to 7 for Sunday, so on a Wednesday (3) this goes back
        // two days to Monday.
        val monday = today.minusDays(today.dayOfWeek.value - 1L)
        val day = DateTimeFormatter.ofPattern("dd.MM.yy")
        // Builds this week's header text as the list shows it: the ISO week number, then Monday
        // and Sunday in dd.MM.yy.
        val week = "${today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)}. KW (${day.format(monday)} - ${day.format(monday.plusDays(6))})"
        val texts = texts()
        // This week's part of the texts runs from its header up to the next header.
        val thisWeek = texts.subList(texts.indexOf(week), texts.indexOfFirst { it != week && it.contains("KW") })
        // The new note is dated today, so it must fall under this week's header; the slice is
        // printed when it does not.
        assertTrue(thisWeek.toString(), thisWeek.any { it.contains(day.format(today)) })
    }

    @Test
    fun editingChangesTheNote() {
        openGerman()
        val note = openNote { row("Hausaufgaben").performClick() }
        assertEquals("Arbeitsheft Seite 12", note.findViewById<EditText>(R.id.notesEditText).text.toString())
        note.findViewById<EditText>(R.id.notesEditText).setText("Arbeitsheft Seite 14")
        // Position 1 of the type spinner gives Unterrichtsstoff, as the search below shows.
        note.findViewById<Spinner>(R.id.entryTypeSpinner).setSelection(1)
        save(note)

        waitUntil { "Hausaufgaben" !in titles() }
        // The lower-case query must still find "Seite 14".
        list.get().onQueryTextChange("seite 14")
        assertEquals(listOf("KW", "Unterrichtsstoff"), titles())
    }

    @Test
    fun deletingRemovesTheNote() {
        openGerman()
        val note = openNote { row("Unterrichtsstoff").performClick() }
        note.findViewById<View>(R.id.deleteLayout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { note.isFinishing }
        // The list was stopped when the note opened, so it is restarted and resumed to show the
        // change.
        list.restart().resume()

        // Only the Unterrichtsstoff note and its week header are gone.
        waitUntil { titles() == listOf("KW", "Hausaufgaben", "KW", "Notiz") }
    }

    @Test
    fun anotherTeachersNoteOpensLocked() {
        openGerman()
        val note = openNote { row("Notiz").performClick() }
        // The author line ends with a space, and the comparison includes it.
        assertEquals("Eintrag erstellt von: Frau Wagner ", note.findViewById<TextView>(R.id.entryAuthorTextView).text)
        assertFalse(note.findViewById<EditText>(R.id.notesEditText).isEnabled)
        assertFalse(note.findViewById<Spinner>(R.id.entryTypeSpinner).isEnabled)
        assertEquals(View.GONE, note.findViewById<View>(R.id.deleteLayout).visibility)
        // Saving a locked note leaves the screen open.
        note.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        assertFalse(note.isFinishing)
    }

    @Test
    fun aNoteForAnAddedSubjectIsListedUnderIt() {
        openSubjects()
        // The note opens from the subject list, so that screen, not list, is paused and later
        // resumed.
        val note = openNote(subjects) {
            it.findViewById<View>(R.id.addSubjectButton).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            firstView(dialog.window!!.decorView, EditText::class.java)!!.setText("Musik")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Idles so the dialog's confirmation has started the note screen before openNote reads
            // the intent.
            shadowOf(Looper.getMainLooper()).idle()
        }
        note.findViewById<EditText>(R.id.notesEditText).setText("Liederheft mitbringen")
        save(note, subjects)

        waitUntil { "Musik" in texts(subjects.get(), R.id.subjectsRecyclerView) }
        // openSubject sets list to the Musik notes, which titles() then reads.
        openSubject("Musik")
        // the one note, a homework by default
        waitUntil { titles() == listOf("KW", "Hausaufgaben") }
    }

    /** From the school card through the class 5a to its subject choice. */
    private fun openSubjects() {
        val classes = Robolectric.buildActivity(ClassRegisterClassActivity::class.java, pressCardButton(startApp().get(), "Klassenbuch")).setup().get()
        waitUntil { "5a" in texts(classes, R.id.classesRecyclerView) }
        row(classes, R.id.classesRecyclerView, "5a").performClick()
        val info = Robolectric.buildActivity(ClassRegisterClassInfoActivity::class.java, shadowOf(classes).nextStartedActivity).setup().get()
        // The header's lesson notes link is visible only once the header is bound, so the test
        // waits for it.
        waitUntil { rows(info, R.id.classInfoRecyclerView).firstOrNull()?.findViewById<View>(R.id.lessonNotesLayout)?.visibility == View.VISIBLE }
        rows(info, R.id.classInfoRecyclerView).first().findViewById<View>(R.id.lessonNotesLayout).performClick()
        subjects = Robolectric.buildActivity(ClassRegisterSelectSubjectActivity::class.java, shadowOf(info).nextStartedActivity).setup()
        waitUntil { "Deutsch" in texts(subjects.get(), R.id.subjectsRecyclerView) }
    }

    private fun openSubject(subject: String) {
        row(subjects.get(), R.id.subjectsRecyclerView, subject).performClick()
        // setup() leaves the list resumed, but its notes arrive later; callers wait for them.
        list = Robolectric.buildActivity(ClassRegisterLessonNoteListActivity::class.java, shadowOf(subjects.get()).nextStartedActivity).setup()
    }

    /** The German notes of the class 5a. */
    private fun openGerman() {
        openSubjects()
        openSubject("Deutsch")
        // Six rows are three week headers with one note each.
        waitUntil { titles().size == 6 }
    }

    /** Opens a note from the list (or another screen), which the user leaves meanwhile. */
    private fun openNote(from: ActivityController<out Activity> = list, open: (Activity) -> Unit): ClassRegisterLessonNoteActivity {
        open(from.get())
        // The intent is taken before the origin is paused and stopped, the order a user leaving it
        // would cause.
        val intent = shadowOf(from.get()).nextStartedActivity
        // Pausing and stopping the origin means resuming it later goes through its restart path.
        from.pause().stop()
        return Robolectric.buildActivity(ClassRegisterLessonNoteActivity::class.java, intent).setup().get()
    }

    /** Saves the note; back in the screen it was opened from. */
    private fun save(note: ClassRegisterLessonNoteActivity, back: ActivityController<out Activity> = list) {
        note.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        waitUntil { note.isFinishing }
        // Restart and resume bring the origin back as after pressing back; callers wait for its
        // reloaded rows.
        back.restart().resume()
    }

    /** The list's rows: "KW" for a week's header, else the note's type. */
    private fun titles() = rows(list.get(), R.id.lessonNoteRecyclerView).map { row ->
        row.findViewById<TextView>(R.id.titleTextView).text.toString().let { if (it.contains("KW")) "KW" else it }
    }

    private fun texts() = texts(list.get(), R.id.lessonNoteRecyclerView)

    /**
     * Requires an exact title; throws NoSuchElementException when no row has it.
     */
    private fun row(title: String) = rows(list.get(), R.id.lessonNoteRecyclerView).first { it.findViewById<TextView>(R.id.titleTextView).text == title }

    private fun rows(activity: Activity, listId: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(listId)
        // EXACTLY specs force a 1080 by 8000 pixel list, so the RecyclerView binds rows for that
        // whole height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun row(activity: Activity, listId: Int, text: String) = rows(activity, listId).first { text in textsOf(it) }

    private fun texts(activity: Activity, listId: Int) = rows(activity, listId).flatMap { textsOf(it) }

    /**
     * Unlike ClassRegisterTest's version, hidden views are not skipped here.
     */
    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
