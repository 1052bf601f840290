/*
 * Shows the list of schools and keeps it in step with the shared MainModel. It observes the model
 * while its view exists and switches between the list and an empty-state text. It reloads data
 * through MainModel.updateData on every resume and on pull-to-refresh, each time clearing the
 * spinner and recomputing the empty state. A message passed in the activity's intent extras
 * (schoolId plus json) is opened once. Data is saved through autoSaveData on pause and stop, and
 * launch runs in the scope BaseCoroutineFragment provides.
 */
package de.evsadex.esisandroid.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.evsadex.esisandroid.BaseActivity
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.MessageModel
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.coroutines.launch
import java.util.Observable
import java.util.Observer

class SchoolsFragment : BaseCoroutineFragment(), Observer {
    /**
     * Set in onViewCreated; onDestroyView and refreshEmptyState assume it has been initialized.
     */
    private lateinit var mainModel: MainModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_schools, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity

        if (activity == null) {
            return
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.schoolsRefreshLayout)
            .setOnRefreshListener {
                val mainModel = MainModel.getInstance(activity)
                // The view is looked up again after the suspend call, since it may be gone by
                // then.
                launch {
                        mainModel.updateData(activity)
                        this@SchoolsFragment.view?.findViewById<SwipeRefreshLayout>(R.id.schoolsRefreshLayout)?.isRefreshing = false
                        refreshEmptyState()
                }
            }

        requireView().findViewById<RecyclerView>(R.id.schoolsRecyclerView).layoutManager = LinearLayoutManager(activity)
        // The empty text starts hidden so it cannot flash before the first update decides.
        requireView().findViewById<TextView>(R.id.emptyTextView).visibility = View.GONE

        mainModel = MainModel.getInstance(activity)
        // Registered on every view creation and removed in onDestroyView, so no update runs after this
        // fragment's view is gone.
        mainModel.addObserver(this)
    }

    override fun onDestroyView() {
        mainModel.deleteObserver(this)
        // The list's adapter observes the model too, until it is taken off the list.
        requireView().findViewById<RecyclerView>(R.id.schoolsRecyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // autoSaveData runs on both pause and stop, so leaving normally saves twice.
        activity?.let { MainModel.getInstance(it).autoSaveData(it) }
    }

    override fun onStop() {
        super.onStop()
        activity?.let { MainModel.getInstance(it).autoSaveData(it) }
    }

    private fun refreshEmptyState() {
        if (activity == null) {
            return
        }
        // A refresh can end after the view is gone, as when another screen replaced this one.
        if (view == null) {
            return
        }

        if (mainModel.schools.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.schoolsRecyclerView).setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.emptyTextView).setVisibility(View.VISIBLE)
        } else {
            requireView().findViewById<RecyclerView>(R.id.schoolsRecyclerView).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.emptyTextView).setVisibility(View.GONE)
        }
    }

    override fun update(observable: Observable?, o: Any?) {
        refreshEmptyState()
    }

    override fun onResume() {
        super.onResume()
        val activity = activity

        if (activity == null) {
            return
        }

        val intent = activity.intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                val schoolId = extras.getString("schoolId")
                val json = extras.getString("json")
                if (json != null && schoolId != null) {
                    // The intent is replaced before parsing, so a later resume never opens the
                    // same message again, even if parsing fails.
                    activity.intent = Intent()
                    try {
                        val messageModel = RestCommunicator.json
                            .parse(MessageModel.serializer(), json)
                        // This return leaves onResume entirely, which skips the adapter setup and
                        // reload below.
                        val view = view ?: return
                        MessageViewHolder.openDocuments(messageModel, schoolId, view.context)
                    } catch (e: Exception) {}
                }
            }
        }

        // A fresh adapter is set on every resume, and onDestroyView detaches it.
        requireView().findViewById<RecyclerView>(R.id.schoolsRecyclerView).adapter =
            SchoolsListAdapter(activity as BaseActivity, MainModel.getInstance(activity))

        launch {
            MainModel.getInstance(activity).let {
                // The spinner also shows for this automatic reload, and update(null, null)
                // recomputes the empty state just as the observer callback does.
                requireView().findViewById<SwipeRefreshLayout>(R.id.schoolsRefreshLayout).isRefreshing = true
                it.updateData(activity)
                view?.findViewById<SwipeRefreshLayout>(R.id.schoolsRefreshLayout)?.isRefreshing = false
                update(null, null)
            }
        }
    }
}
