/*
 * Shows one student's class-register entries in a list, letting the user add an absence of a
 * chosen type or delete one after confirming. onViewCreated builds the adapter from the hosting
 * activity's selectedClass and the student id taken from its intent, and wires swipe-to-refresh to
 * selectedClass.run(). onResume and onPause register and unregister the adapter as an observer of
 * that class, so it listens only while the fragment is resumed. Deletion runs in a coroutine that
 * shows a loading overlay, calls the REST delete and, on success, calls run() on the view model,
 * the same call swipe-to-refresh uses.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.evsadex.esisandroid.LoadingOverlay
import de.evsadex.esisandroid.MessageDialog
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.classRegister.ClassRegisterBaseActivity
import de.evsadex.esisandroid.classRegister.ClassRegisterEnterAbsenceActivity
import de.evsadex.esisandroid.classRegister.ClassRegisterStudentActivity
import de.evsadex.esisandroid.classregister.ClassRegisterAbsence
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel
import de.evsadex.esisandroid.fragments.BaseCoroutineFragment
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.coroutines.launch

class ClassRegisterStudentFragment : BaseCoroutineFragment() {
    /**
     * Stays null until onViewCreated finds a ClassRegisterBaseActivity with a selected class; the
     * lifecycle methods skip observer work while it is null.
     */
    private var adapter: ClassRegisterStudentAdapter? = null

    private fun deleteAbsence(viewModel: ClassRegisterViewModel, absence: ClassRegisterAbsence) {
        // Returns if the fragment is detached; the captured activity is reused for the overlay and
        // the error dialog after the suspending call.
        val activity= activity?:return
        launch {
            val loadingDialog = LoadingOverlay.show("Wird gelöscht...", activity)
            val rc = RestCommunicator(viewModel.userInfo).deleteAbsence(viewModel.teacherName, absence.absenceId)
            // The overlay is hidden before branching, so it closes on both success and error.
            loadingDialog.hide()
            when (rc) {
                is ApiSuccess -> {
                    viewModel.run()
                }
                is ApiError2 -> {
                    MessageDialog("Löschen fehlgeschlagen", rc.message, {}, activity)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (this.adapter != null) {
            val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.studentRefreshLayout)
            // The spinner is switched on before re-registering; the adapter was given this same
            // layout when it was built.
            swipe.isRefreshing = true

            val selectedClass = (activity as? ClassRegisterBaseActivity)?.selectedClass
            // Paired with unregisterObserver in onPause, so the same adapter instance must be used
            // for both calls.
            selectedClass?.registerObserver(this.adapter!!)
        }
    }

    override fun onPause() {
        super.onPause()
        if (this.adapter != null) {
            val selectedClass = (activity as? ClassRegisterBaseActivity)?.selectedClass
            selectedClass?.unregisterObserver(this.adapter!!)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = activity ?: return
        val baseActivity = activity as? ClassRegisterBaseActivity ?: return
        val selectedClass = baseActivity.selectedClass ?: return
        // Becomes -1 when the extra is missing, and is passed unchanged to the adapter, to start()
        // and to findEntryById.
        val id = baseActivity.intent.getIntExtra(ClassRegisterStudentActivity.studentIdExtra, -1)



        val swipe = requireView().findViewById<SwipeRefreshLayout>(R.id.studentRefreshLayout)



        // The first callback opens the enter-absence screen for a type, forwarding the intent
        // extras or an empty Bundle; the second asks before deleting.
        adapter = ClassRegisterStudentAdapter(selectedClass, id, swipe,
            {type -> ClassRegisterEnterAbsenceActivity.Companion.start(activity, baseActivity.intent.extras ?: Bundle.EMPTY, id, type) },
            {absence ->

                selectedClass.findEntryById(id)?.let {
                    val dialog = AlertDialog.Builder(activity)
                        .setTitle("Wirklich Löschen")
                        .setMessage("Möchten sie den Abwesenheitseintrag für ${it.studentName} wirklich löschen?")
                        .setPositiveButton("Löschen") { _, _ ->
                            deleteAbsence(selectedClass, absence)
                        }
                        .setNegativeButton("Abbrechen", null)
                        .create()

                    dialog.show()
                }
            })

        swipe.setOnRefreshListener { selectedClass.run() }
        requireView().findViewById<RecyclerView>(R.id.studentRecyclerView).apply {
            layoutManager = LinearLayoutManager(activity)
            // The qualified this is needed because inside apply, adapter refers to the
            // RecyclerView's own property.
            this.adapter = this@ClassRegisterStudentFragment.adapter
        }

        (activity as? AppCompatActivity)?.supportActionBar?.title = "Eintragungen"
        (activity as? AppCompatActivity)?.supportActionBar?.subtitle = "ESIS Klassenbuch"

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.class_register_student_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
