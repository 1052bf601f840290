/*
 * Robolectric tests of the sick-note form. They cover a complete send that a teacher's account can
 * then read back from the class register, the form's checks that show toasts before anything is
 * sent, and a refusal whose reason comes from the server. The server is started inside
 * openSickNote, so each test calls it first; stop in @After uses that server. A send goes through
 * two dialogs: the confirmation clicked in send, and the server's answer that answer() waits for.
 */
package de.evsadex.esisandroid

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.classregister.EntryType
import de.evsadex.esisandroid.model.Account
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import de.evsadex.esisandroid.stubs.SchoolServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SickNoteTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: SchoolServer

    @After
    fun stop() = server.stop()

    /** Stores the account, presses the card's sick-note button and opens the screen it starts. */
    private fun openSickNote(link: String): SickNoteActivity {
        server = startServer()
        addAccount(context, link)
        // The card button for the sick note yields the intent that opens the form.
        return Robolectric.buildActivity(SickNoteActivity::class.java, pressCardButton(startApp().get(), "Krankmeldung")).setup().get()
    }

    private fun select(activity: SickNoteActivity, spinnerId: Int, position: Int) {
        // setSelection may take effect later, so the wait below holds until the spinner reports
        // the position.
        activity.findViewById<Spinner>(spinnerId).setSelection(position)
        waitUntil { activity.findViewById<Spinner>(spinnerId).selectedItemPosition == position }
    }

    private fun send(activity: SickNoteActivity) {
        activity.findViewById<Button>(R.id.sendButton).performClick()
        // Clicks OK in the confirmation the send button opened. This only works when the form
        // passed its checks, because otherwise no confirmation shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The dialog that shows after the confirmation: the answer to the send. */
    private fun answer(): AlertDialog {
        val confirmation = ShadowAlertDialog.getLatestAlertDialog()
        // The answer counts as shown once a different dialog is the latest; the dialogs are
        // compared by identity.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() !== confirmation }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun aFilledSickNoteReachesTheClassRegisterAndTheSuccessReturnsToTheSchools() {
        val activity = openSickNote("esis://evs-musterstadt/eltern-schulz")
        select(activity, R.id.studentSpinner, 1) // Mia Schulz; her only class 5a is chosen with her
        // The end date is two days from today; no start date is picked, and the check below
        // expects today.
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 2) }
        activity.findViewById<View>(R.id.toDateLayout).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Sets the picker to the end date, then confirms with OK.
            updateDate(end[Calendar.YEAR], end[Calendar.MONTH], end[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        activity.findViewById<EditText>(R.id.signLocationEditText).setText("Musterstadt")
        send(activity)
        // OK on the success answer leads back to the schools.
        answer().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val back = shadowOf(activity).nextStartedActivity
        assertEquals(SchoolsActivity::class.java.name, back.component!!.className)
        // The intent's flags equal FLAG_ACTIVITY_CLEAR_TOP alone, so no other flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.flags)

        // A teacher account parsed from its link reads the class register through the app's own
        // REST client.
        val teacher = RestCommunicator(Account.parseUrl("esis://evs-musterstadt/lehrer-becker")!!)
        // The cast makes any failure answer fail the test.
        val classInfo = (runBlocking { teacher.loadAbsenteeClassInfo("Herr Becker", "5a") } as ApiSuccess).value
        // Exactly one absence of the child, and exactly one sick note among them.
        val note = classInfo.students.single { it.studentName == "Mia Schulz" }.absences.single { it.entryType == EntryType.sickNote }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.GERMAN)
        // Dates are compared as days, so the time of day in the stored entry does not matter.
        assertEquals(day.format(Calendar.getInstance().time), day.format(note.beginDateTime))
        assertEquals(day.format(end.time), day.format(note.endDateTime))
        // The author was not entered by this test; it is the value the form chose.
        assertEquals("Mutter", note.entryAuthor)
        // The notes join the author and the place of signature.
        assertEquals("Unterschrift: Mutter, Musterstadt", note.notes)
    }

    @Test
    fun theFormAsksForChildClassAndPlaceOfSignatureBeforeSending() {
        val activity = openSickNote("esis://evs-musterstadt/eltern-schulz")
        val send = activity.findViewById<Button>(R.id.sendButton)
        send.performClick()
        // With no child chosen, the send stops at the student warning.
        assertEquals(activity.getString(R.string.sick_note_student_warning), ShadowToast.getTextOfLatestToast())
        select(activity, R.id.studentSpinner, 2) // Paul Schulz
        select(activity, R.id.classSpinner, 0)
        send.performClick()
        // Class position 0 is not accepted as a class.
        assertEquals(activity.getString(R.string.sick_note_student_class_warning), ShadowToast.getTextOfLatestToast())
        select(activity, R.id.classSpinner, 1)
        send.performClick()
        // With a child and a class chosen, the missing place of signature is the last check.
        assertEquals(activity.getString(R.string.sick_note_sign_location_warning), ShadowToast.getTextOfLatestToast())
        // No confirmation ever opened, so nothing was sent.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun aRefusedSendShowsTheServersReason() {
        val activity = openSickNote("esis://evs-musterstadt/eltern-schulz")
        // The stored account lists a child that the school does not have for it.
        MainModel.getInstance(context).schools[0].userInfos[0].loadFromJson(JSONObject(
            """{"email": "schulz@example.org", "schoolName": "Evangelische Schule Musterstadt",
                "children": [{"firstName": "Lena", "lastName": "Schulz", "classes": ["5a"]}]}"""))
        // After the account's data was replaced with a child the school does not have, position 1
        // selects that child.
        select(activity, R.id.studentSpinner, 1)
        activity.findViewById<EditText>(R.id.signLocationEditText).setText("Musterstadt")
        send(activity)
        val failure = answer()
        assertEquals("Krankmeldung fehlgeschlagen", shadowOf(failure).title)
        // The failure dialog's message names the child the server refused.
        assertTrue(shadowOf(failure).message.contains("Lena Schulz"))
    }
}
