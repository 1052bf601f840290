package de.evsadex.esisandroid

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.evsadex.esisandroid.stubs.SchoolServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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

    private fun startApp(): SchoolsActivity {
        val activity = Robolectric.buildActivity(SchoolsActivity::class.java).setup().get()
        waitUntil { !activity.findViewById<SwipeRefreshLayout>(R.id.schoolsRefreshLayout).isRefreshing }
        return activity
    }

    /** The texts of the school cards, one string per card. */
    private fun cards(activity: SchoolsActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.schoolsRecyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.schoolNameTextView).text.toString() }
    }

    @Test
    fun theStartShowsACardForEachSchoolOfTheStoredAccounts() {
        addAccount(context, "esis://evs-musterstadt/eltern-schulz")
        addAccount(context, "esis://evs-musterstadt/eltern-krueger")
        addAccount(context, "esis://gs-am-see/eltern-yilmaz")
        val activity = startApp()
        assertEquals(listOf("Evangelische Schule Musterstadt", "Grundschule am See"), cards(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.emptyTextView).visibility)
    }

    @Test
    fun withoutAccountsTheStartShowsTheEmptyText() {
        val activity = startApp()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyTextView).visibility)
        assertEquals(emptyList<String>(), cards(activity))
    }
}
