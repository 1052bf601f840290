/*
 * Lists the messages of one school, chosen by matching the host activity's "SchoolId" extra
 * against each school's loginToken. The fragment observes the selected SchoolModelHolder while
 * started, and each notification redraws the list on the UI thread. onStart picks one of three
 * paths. If no school matches, it reloads the model and searches again, finishing the activity on
 * a second miss. If the school is unloaded or errored, it only reloads. Otherwise it draws at
 * once. Model data is saved on pause and on stop.
 */
package de.evsadex.esisandroid.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.evsadex.esisandroid.MessagesActivity
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.ViewIds
import de.evsadex.esisandroid.model.LoadState
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.SchoolModelHolder
import kotlinx.coroutines.launch
import java.util.Observable
import java.util.Observer

class MessagesFragment : BaseCoroutineFragment(), Observer {

    private lateinit var mainModel: MainModel
    private var selectedSchool: SchoolModelHolder? = null


    /**
     * Replaced by a new MessageListAdapter on every showMessages call; only this class can set it.
     */
    var adapter: MessageListAdapter? = null
        private set

    override fun onStart() {
        super.onStart()

        val activity = activity ?: return

        val model = MainModel.getInstance(activity)

        mainModel = model

        selectSchoolFromIntent(model)
        // onStop removed the observer: a school selected before is observed again.
        selectedSchool?.addObserver(this)
        if (selectedSchool == null) {
            // school not found yet: reload the data and look again
            launch {
                // After updateData, the search is repeated, and a match registers the observer
                // itself. If there is still no school, the activity is closed.
                mainModel.updateData(activity)

                selectSchoolFromIntent(mainModel)
                if (selectedSchool == null){
                    activity.finish()
                    return@launch
                }

                showMessages()
            }
        } else if (selectedSchool!!.state == LoadState.NotLoaded || selectedSchool!!.state == LoadState.Error) {
            // showMessages is not called on this path; the list appears through update when the
            // observed school reports a change.
            launch {
                mainModel.updateData(activity)
            }
        } else {
            showMessages()
        }
    }

    /**
     * Does nothing once a school is chosen. The first school whose loginToken equals the extra
     * wins. java.util.Observable ignores a repeated addObserver, so the extra call in onStart adds
     * no duplicate.
     */
    private fun selectSchoolFromIntent(mainModel: MainModel?) {
        if (selectedSchool != null) return
        val activity = activity ?: return

        val schoolId = activity.intent.extras!!.getString("SchoolId")
        for (s in mainModel!!.schools) {
            if (schoolId == s.loginToken) {
                selectedSchool = s
                s.addObserver(this)
                break
            }
        }
    }

    private fun showMessages() {
        val selectedSchool = selectedSchool ?: return
        // A missing schoolModelInfo is treated as no messages, which shows the empty-state text.
        val messages = selectedSchool.schoolModelInfo?.messages ?: listOf()
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.messagesRecyclerView)
        requireView().findViewById<TextView>(ViewIds.emptyTextView).visibility = if (messages.isEmpty()) View.VISIBLE else View.GONE
        adapter = MessageListAdapter(selectedSchool ,messages)
        recyclerView.adapter = adapter

        // Assumes the host is a MessagesActivity; the title becomes the school's id.
        val mainActivity = (activity as MessagesActivity)
        mainActivity.supportActionBar?.title = selectedSchool.schoolId
        mainActivity.supportActionBar?.subtitle = getString(R.string.messages_activity_subtitle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_messages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the layout manager is set here; the adapter comes later in showMessages.
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.messagesRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun onPause() {
        super.onPause()
        val activity = activity ?: return
        MainModel.getInstance(activity).saveData(activity)
    }

    override fun onStop() {
        super.onStop()
        // Stops notifications while the fragment is stopped; onStart registers the observer again.
        if (selectedSchool != null)
            selectedSchool!!.deleteObserver(this)
        val activity = activity ?: return
        MainModel.getInstance(activity).saveData(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Moves the redraw to the main thread, since views must be touched there. The notification is
     * dropped if the fragment is detached.
     */
    override fun update(observable: Observable, arg: Any?) {
        (activity ?: return).runOnUiThread { showMessages() }
    }
}
