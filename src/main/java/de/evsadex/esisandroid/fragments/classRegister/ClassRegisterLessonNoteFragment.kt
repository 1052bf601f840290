/*
 * Shows one class-register lesson note held by the hosting ClassRegisterLessonNoteActivity and
 * lets the user change its entry type, start date, start time and text, or delete or save it.
 * Every widget writes straight into activity.lessonNote, so that note object is the shared state
 * which saveEntry and deleteEntry later send through RestCommunicator. A request first locks the
 * form with setEditingEnabled(true), which also sets activity.saving. On success the response goes
 * to the view model's updateData and the activity finishes, while an ApiError2 shows an error
 * dialog and unlocks the form. Views are looked up by id on every access, so they are usable only
 * while the fragment's view exists.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import de.evsadex.esisandroid.MessageDialog
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.TextBinder
import de.evsadex.esisandroid.classRegister.ClassRegisterLessonNoteActivity
import de.evsadex.esisandroid.fragments.BaseCoroutineFragment
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ClassRegisterLessonNoteFragment : BaseCoroutineFragment() {

    /**
     * Both formats use the German locale and are only used by updateDateTimeText; dd.MM.yyyy
     * zero-pads day and month, and HH:mm is 24-hour, so 9:05 in the evening prints as 21:05.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.GERMAN)

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The methods here return early when the host is not a ClassRegisterLessonNoteActivity or
        // has no view model, since all the state they touch lives there.
        val activity = activity as? ClassRegisterLessonNoteActivity ?: return
        val model = activity.viewModel ?: return

        activity.supportActionBar?.subtitle = activity.lessonNote.entryType.label
        activity.supportActionBar?.title = "ESIS Klassenbuch"

        setupEntryTypeSpinner()
        setupDateTimePickers()

        val notesEditText = this.notesEditText
        // The field starts with the note's current noteText, and the lambda writes each edit back
        // into activity.lessonNote.
        TextBinder.bindText(
                notesEditText,
                activity.lessonNote.noteText,
                { activity.lessonNote.noteText = it })

        // Deletion runs only from the dialog's positive button; Abbrechen or cancelling the dialog
        // does nothing.
        deleteLayout.setOnClickListener {
            val simpleDialog = AlertDialog.Builder(activity)
                    .setMessage("Soll dieser ${activity.lessonNote.entryType.label}-Eintrag wirklich gelöscht werden?")
                    .setCancelable(true)
                    .setNegativeButton("Abbrechen") { _, _ -> }
                    .setPositiveButton("Löschen") { _, _ -> deleteEntry() }.create()

            simpleDialog.show()
        }

        entryAuthorTextView.text = "Eintrag erstellt von: " + activity.lessonNote.entryAuthor + " "

        // The argument means disabled, so the form is read-only unless the note's entryAuthor
        // equals the signed-in userId.
        setEditingEnabled(activity.lessonNote.entryAuthor != model.baseViewModel.userId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.class_register_lesson_note_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun deleteEntry() {
        val activity = activity as? ClassRegisterLessonNoteActivity ?: return
        val model = activity.viewModel ?: return
        // Locking happens before the coroutine starts, so the note cannot be changed while the
        // request is under way.
        setEditingEnabled(true)

        // The fragment itself serves as the coroutine scope here, as launch is called on it
        // unqualified.
        launch {
            val token = model.baseViewModel.session
            // A new RestCommunicator is built for each request from the session held by the base
            // view model.
            val esisRes = RestCommunicator(token)

            val res =
                    esisRes.deleteLessonNote(model.baseViewModel.userId, activity.lessonNote)
            // A result that is neither ApiSuccess nor ApiError2 falls through with the form still
            // locked.
            if (res is ApiSuccess) {
                // The view model is updated with the server's response before the activity closes.
                model.updateData(res.value)
                activity.finish()
            } else if (res is ApiError2) {
                MessageDialog.OkListener.showError(
                        "Löschen fehlgeschlagen",
                        res.message,
                        {},
                        activity
                )
                // Unlocking after the error dialog lets the user retry.
                setEditingEnabled(false)
            }
        }
    }

    /**
     * Follows the same flow as deleteEntry, but the single unconditional call is
     * addOrEditLessonNote, whether or not the note has a noteId.
     */
    fun saveEntry() {
        val activity = activity as? ClassRegisterLessonNoteActivity ?: return
        val model = activity.viewModel ?: return
        setEditingEnabled(true)

        launch {
            val token = model.baseViewModel.session
            val esisRes = RestCommunicator(token)

            val res =
                    esisRes.addOrEditLessonNote(model.baseViewModel.userId, activity.lessonNote)
            if (res is ApiSuccess) {
                model.updateData(res.value)
                activity.finish()
            } else if (res is ApiError2) {
                MessageDialog.OkListener.showError(
                        "Speichern fehlgeschlagen",
                        res.message,
                        {},
                        activity
                )
                setEditingEnabled(false)
            }
        }
    }

    /**
     * The parameter means disabled: true locks the date and time rows at half alpha, the notes
     * field and the spinner, hides the delete row and sets activity.saving to true; false reverses
     * each of these.
     */
    private fun setEditingEnabled(disabled: Boolean) {
        val activity = activity as? ClassRegisterLessonNoteActivity ?: return

        beginDateLayout.isEnabled = !disabled
        beginTimeLayout.isEnabled = !disabled
        beginDateLayout.alpha = if (disabled) 0.5F else 1F
        beginTimeLayout.alpha = if (disabled) 0.5F else 1F

        notesEditText.isEnabled = !disabled
        entryTypeSpinner.isEnabled = !disabled
        // The delete row also stays hidden for a note whose noteId is null, even when editing is
        // allowed.
        deleteLayout.visibility = if (disabled || activity.lessonNote.noteId == null) View.GONE else View.VISIBLE
        activity.saving = disabled
    }

    private fun setupEntryTypeSpinner() {
        val activity = activity as? ClassRegisterLessonNoteActivity ?: return

        val entryTypeAdapter = EntryTypeAdapter()

        entryTypeSpinner.adapter = entryTypeAdapter
        // Preselects the note's current type by its index in the adapter's entryTypes list.
        entryTypeSpinner.setSelection(entryTypeAdapter.entryTypes.indexOf(activity.lessonNote.entryType))

        entryTypeSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(adapterView: AdapterView<*>) {
                    }

                    override fun onItemSelected(
                            adapterView: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                    ) {
                        // The position indexes the same entryTypes list used for the preselection,
                        // and the subtitle is refreshed the same way onViewCreated first set it.
                        activity.lessonNote.entryType = entryTypeAdapter.entryTypes[position]
                        activity.supportActionBar?.subtitle = activity.lessonNote.entryType.label
                    }
                }
    }

    private fun setupDateTimePickers() {
        val activity = activity as? ClassRegisterLessonNoteActivity ?: return
        // Fills both text views from the note before any picker is opened.
        updateDateTimeText()

        beginDateLayout.setOnClickListener {
            // Each click starts a fresh Calendar from the note's current beginDateTime, so the
            // dialog opens on the stored values.
            val calendar = Calendar.getInstance()
            calendar.time = activity.lessonNote.beginDateTime
            DatePickerDialog(activity, { _, year, month, day ->
                calendar.set(year, month, day)
                // Setting year, month and day leaves the time-of-day fields unchanged; the month
                // is zero-based in both the dialog callback and Calendar.
                activity.lessonNote.beginDateTime = calendar.time
                updateDateTimeText()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        beginTimeLayout.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = activity.lessonNote.beginDateTime
            TimePickerDialog(activity, { _, hourOfDay, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                // Seconds are cleared so the picked time falls on a whole minute; milliseconds
                // keep their previous value.
                calendar.set(Calendar.SECOND, 0)
                activity.lessonNote.beginDateTime = calendar.time
                updateDateTimeText()
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
        }
    }

    /**
     * Renders beginDateTime twice, once as date and once as time, through the two formats above.
     */
    private fun updateDateTimeText() {
        val activity = activity as? ClassRegisterLessonNoteActivity ?: return
        beginDateTextView.text = dateFormat.format(activity.lessonNote.beginDateTime)
        beginTimeTextView.text = timeFormat.format(activity.lessonNote.beginDateTime)
    }
}

// The views of class_register_lesson_note_fragment, found by id.
private val ClassRegisterLessonNoteFragment.notesEditText: EditText get() = requireView().findViewById(R.id.notesEditText)
/**
 * Like notesEditText, each property calls requireView on every read, so reading it when the
 * fragment has no view throws IllegalStateException.
 */
private val ClassRegisterLessonNoteFragment.deleteLayout: View get() = requireView().findViewById(R.id.deleteLayout)
private val ClassRegisterLessonNoteFragment.entryAuthorTextView: TextView get() = requireView().findViewById(R.id.entryAuthorTextView)
private val ClassRegisterLessonNoteFragment.beginDateLayout: View get() = requireView().findViewById(R.id.beginDateLayout)
private val ClassRegisterLessonNoteFragment.beginTimeLayout: View get() = requireView().findViewById(R.id.beginTimeLayout)
private val ClassRegisterLessonNoteFragment.entryTypeSpinner: Spinner get() = requireView().findViewById(R.id.entryTypeSpinner)
private val ClassRegisterLessonNoteFragment.beginDateTextView: TextView get() = requireView().findViewById(R.id.beginDateTextView)
private val ClassRegisterLessonNoteFragment.beginTimeTextView: TextView get() = requireView().findViewById(R.id.beginTimeTextView)
