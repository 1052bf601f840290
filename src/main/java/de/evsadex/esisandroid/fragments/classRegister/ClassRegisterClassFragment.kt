/*
 * Shows a pull-to-refresh list of classes for one school login, fetched from the server, and opens
 * an info screen for a chosen teacher and class. onViewCreated reads a school id and user index
 * from the host activity's intent, resolves them through MainModel, and finishes the activity if
 * either is missing. An empty controller is attached first. load() then runs the request in the
 * fragment's coroutine scope and swaps in a new controller built from the data or the error
 * message.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.ViewIds
import de.evsadex.esisandroid.classRegister.ClassRegisterClassActivity
import de.evsadex.esisandroid.classRegister.ClassRegisterClassInfoActivity
import de.evsadex.esisandroid.fragments.BaseCoroutineFragment
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.networking.ApiError
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.coroutines.launch

class ClassRegisterClassFragment : BaseCoroutineFragment() {
    /**
     * Replaced by a new instance on every load rather than updated in place.
     */
    var adapter: ClassSearchController? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return

        val mainModel = MainModel.getInstance(activity)

        val schoolId = activity.intent.extras!!.getString(ClassRegisterClassActivity.launcher.schoolIdKey)
        val userInfoIndex = activity.intent.extras!!.getInt(ClassRegisterClassActivity.launcher.userInfoIndexKey)
        // A user index past the end, such as 3 when the school has two user infos, gives null
        // through getOrNull and ends the activity below.
        val school = mainModel.schools.find { it.loginToken == schoolId }
        val userInfo = school?.userInfos?.getOrNull(userInfoIndex)

        if (school == null || userInfo == null) {
            activity.finish()
            return
        }

        // Handed to every controller so that each rebuilt list opens the info screen for the same
        // school and user index.
        val openTeacher = { teacherName: String, selectedClass: String ->
            ClassRegisterClassInfoActivity.start(activity, schoolId!!, userInfoIndex, teacherName, selectedClass)
        }

        val rv = requireView().findViewById<RecyclerView>(ViewIds.classesRecyclerView)
        rv.layoutManager = LinearLayoutManager(activity)

        // Starts with an empty list and message so the view has an adapter before the first
        // response arrives.
        adapter = ClassSearchController(listOf(), "", openTeacher).run {
            rv.adapter = this
            this
        }

        fun toggleLoading(value: Boolean) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.classesRefreshLayout).isRefreshing = value
        }

        fun load() {
            launch {
                toggleLoading(true)
                val response = RestCommunicator(userInfo).loadTeacherData()
                // Clearing the spinner before the result is checked stops it on both the success
                // and the error path.
                toggleLoading(false)
                val rv = requireView().findViewById<RecyclerView>(ViewIds.classesRecyclerView)

                when (response) {
                    is ApiSuccess -> {
                        // Success passes a null message, while an error passes an empty list with
                        // the server's message.
                        adapter = ClassSearchController(response.data, null, openTeacher).run {
                            rv.adapter = this
                            this
                        }
                    }
                    is ApiError2 -> {
                        adapter = ClassSearchController(listOf(), response.message, openTeacher).run {
                            rv.adapter = this
                            this
                        }
                    }
                }
            }
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.classesRefreshLayout).setOnRefreshListener {
            load()
        }

        // The first load starts at once, and later loads come only from pull-to-refresh.
        load()

        (activity as? AppCompatActivity)?.apply {
            supportActionBar?.title = school.schoolId
            supportActionBar?.subtitle = "ESIS Klassenbuch"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the view to its container
        // itself.
        return inflater.inflate(R.layout.class_register_class_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
