/*
 * Tests MainModel's saving and loading and the parsing of accounts and server answers, with no
 * server running. restart calls MainModel's private constructor, bypassing the shared instance, so
 * each call reads mainmodel.json from the app's files directory as on a new start.
 */
package de.evsadex.esisandroid.model

import android.content.Context
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.serialization.MissingFieldException
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ModelTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /** A new MainModel, as after a restart of the app: it reads mainmodel.json again. */
    private fun restart(): MainModel =
        MainModel::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(context)

    @Test
    fun accountsAndReadMessagesSurviveARestart() {
        val model = restart()
        model.addUserInfo(context, Account.parseUrl("esis://school-a/parent-1")!!)
        model.addUrl("https://server/doc.pdf")
        // Nothing reaches mainmodel.json before saveData is called, so the second model only sees
        // what was saved here.
        model.saveData(context)

        val again = restart()
        // Host and username come from the esis link: host school-a, username parent-1.
        assertEquals(listOf("school-a/parent-1"), again.getUserInfos().map { it.host + "/" + it.username })
        assertTrue(again.containsUrl("https://server/doc.pdf"))
        assertFalse(again.containsUrl("https://server/other.pdf"))
    }

    @Test
    fun anUnreadableFileIsDroppedAndTheAppStartsEmpty() {
        val file = File(context.filesDir, "mainmodel.json")
        // JSON cut off inside the array cannot be parsed.
        file.writeText("{\"userInfos\": [")
        assertTrue(restart().getUserInfos().isEmpty())
        // The unreadable file is deleted, not kept.
        assertFalse(file.exists())
    }

    @Test
    fun aSchoolModelInfoWithoutARequiredFieldIsRefusedAndOptionalOnesTakeTheirDefault() {
        val link = """{"title": "Plan", "documentURL": "https://server/plan", "type": "calendar"}"""
        // info lacks its closing brace, so each parse below appends its own ending.
        val info = """{"sickNoteSettings": {"descriptionText": "", "isEnabled": true, "isRemarksEnabled": false, "daysAhead": 3, "allowTimeInput": false},
            "bookingSystems": [{"title": "Sprechtag", "type": "LEG"}], "absenteeTeacherAppEnabled": true, "links": [$link]"""
        val parsed = RestCommunicator.json.parse(SchoolModelInfo.serializer(), "$info, \"messages\": []}")
        // The link type "calendar" picks the calendar icon.
        assertEquals(R.drawable.icon_calendar, parsed.links[0].drawableId)
        assertEquals("Lernentwicklungsgespräch", parsed.bookingSystems[0].typeTitle)
        try {
            // messages is required, so leaving it out throws MissingFieldException, which the
            // empty catch accepts.
            RestCommunicator.json.parse(SchoolModelInfo.serializer(), "$info}")
            throw AssertionError("a SchoolModelInfo without messages was accepted")
        } catch (expected: MissingFieldException) {
        }
    }

    @Test
    fun aBadLinkIsRefused() {
        // A non-esis scheme gives null, and so does a link with no user part after the host.
        assertNull(Account.parseUrl("https://school-a/parent-1"))
        assertNull(Account.parseUrl("esis://school-a"))
        assertEquals("parent-1", Account.parseUrl("esis://school-a/parent-1")!!.username)
    }

    @Test
    fun aUserInfoAnswerWithoutAKeyLeavesTheAccountUnloaded() {
        val account = Account.parseUrl("esis://school-a/parent-1")!!
        try {
            // The answer has no schoolName, which loadFromJson requires.
            account.loadFromJson(JSONObject("""{"email": "a@b.de", "children": []}"""))
            throw AssertionError("an answer without schoolName was accepted")
        } catch (expected: JSONException) {
        }
        assertFalse(account.isLoaded)
        // The answer's children are not kept when loading fails, so the account stays as parsed.
        assertTrue(account.children.isEmpty())
    }
}
