/*
 * Lets the user record one attendance entry (unexcused absence, late arrival, early leave or
 * unexpected presence) for one student of the selected class. onViewCreated reads the student id
 * and entry type from the host activity's intent and looks the student up through the class. It
 * then picks a default lesson window from the class's lesson times and fills the prompt, the hints
 * and two HH:mm fields. openTimePicker edits either field and keeps begin before end. save looks
 * up the same student and type again, sends the field texts through RestCommunicator.addAbsence in
 * a coroutine behind a loading overlay, and then either finishes the activity or shows the error.
 */
package de.evsadex.esisandroid.fragments.classRegister

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.evsadex.esisandroid.LoadingOverlay
import de.evsadex.esisandroid.MessageDialog
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.ViewIds
import de.evsadex.esisandroid.classRegister.ClassRegisterBaseActivity
import de.evsadex.esisandroid.classRegister.ClassRegisterEnterAbsenceActivity
import de.evsadex.esisandroid.classregister.Student
import de.evsadex.esisandroid.classregister.EntryType
import de.evsadex.esisandroid.fragments.BaseCoroutineFragment
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.launch

class ClassRegisterEnterAbsenceFragment : BaseCoroutineFragment() {

    /**
     * 24-hour, zero-padded pattern shared by the defaults, the picker output and the parsing in
     * openTimePicker; because of the padding, comparing the texts as strings orders the times
     * correctly, e.g. "09:05" < "10:00".
     */
    private val timeFormat = SimpleDateFormat("HH:mm")

    /**
     * Does nothing unless the host is a ClassRegisterBaseActivity with a selected class; it must
     * run after the view exists, because the field values come from requireView().
     */
    fun save() {
        activity?.let { activity ->
            (activity as? ClassRegisterBaseActivity)?.let { baseActivity ->
                baseActivity.selectedClass?.let { clazz ->
                    val absence: Student

                    val bundle = baseActivity.intent

                    // The id defaults to -1 when the extra is absent, and the lookup then decides
                    // through absence2 whether there is a student.
                    val absence2 = clazz.findEntryById(bundle.getIntExtra(ClassRegisterEnterAbsenceActivity.studentIdKey, -1))
                    // The entry-type extra has to hold the exact name of an EntryType constant,
                    // because valueOf throws for any other string, including the empty fallback.
                    val entryType = EntryType.valueOf(bundle.getStringExtra(ClassRegisterEnterAbsenceActivity.entryTypeKey) ?: "")
                    // The return inside run leaves save itself, so with no matching student the
                    // activity closes and no request is sent.
                    absence = absence2 ?: run {
                        activity.finish()
                        return
                    }

                    launch {
                        // The overlay is shown inside the coroutine, so it covers only the network
                        // call and is hidden again before the result is handled.
                        val alertDialog = LoadingOverlay.show("Wird eingetragen...", activity)
                        // Begin, end and notes are sent as the raw field texts, so the times go
                        // out in the HH:mm form kept by timeFormat.
                        val result = RestCommunicator(clazz.userInfo).addAbsence(
                            clazz.teacherName,
                            absence,
                            entryType,
                            requireView().findViewById<TextInputEditText>(ViewIds.beginTimeEditText).text.toString(),
                            requireView().findViewById<TextInputEditText>(ViewIds.endTimeEditText).text.toString(),
                            requireView().findViewById<TextInputEditText>(ViewIds.notesEditText).text.toString()
                        )
                        alertDialog.hide()
                        // On ApiError2 the screen stays open behind the message dialog, so the
                        // entered values remain for another attempt.
                        when (result) {
                            is ApiSuccess -> {
                                // run() is called on the class before the activity closes.
                                clazz.run()
                                activity.finish()
                            }
                            is ApiError2 -> MessageDialog("Eintragung fehlgeschlagen", result.message, {}, activity)
                        }
                    }

                }
            }
        }
    }

    /**
     * Repeats save's host, class, student and type checks; if any of them fails, the activity
     * finishes or nothing is filled in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            (activity as? ClassRegisterBaseActivity)?.let { baseActivity ->
                baseActivity.selectedClass?.let { clazz ->
                    val absence: Student

                    val bundle = baseActivity.intent

                    val absence2 = clazz.findEntryById(bundle.getIntExtra(ClassRegisterEnterAbsenceActivity.studentIdKey, -1))
                    val entryType = EntryType.valueOf(bundle.getStringExtra(ClassRegisterEnterAbsenceActivity.entryTypeKey) ?: "")
                    absence = absence2 ?: run {
                        activity.finish()
                        return
                    }

                    // now plus a window of 15 minutes on each side, used to find a lesson that is
                    // running or about to run.
                    val now = Calendar.getInstance().time
                    val nowMinus15minCalendar = Calendar.getInstance()
                    nowMinus15minCalendar.add(Calendar.MINUTE, -15)
                    val afterDate = nowMinus15minCalendar.time
                    val nowPlus15minCalendar = Calendar.getInstance()
                    nowPlus15minCalendar.add(Calendar.MINUTE, 15)
                    val beforeDate = nowPlus15minCalendar.time

                    // Takes the first lesson that contains now; if none does, it takes the first
                    // lesson that overlaps the window from now−15 to now+15. Example: at 10:10 a
                    // lesson from 10:20 to 11:05 is not running, but 10:20 < 10:25 and 11:05 >
                    // 09:55, so it is chosen. A missing begin or end time is replaced by the bound
                    // itself, which fails the strict comparison, so such lessons never match.
                    val currentLesson = clazz.classInfo?.lessonTimes?.firstOrNull { (it.beginTime ?: now) < now && (it.endTime ?: now) > now } ?: clazz.classInfo?.lessonTimes?.firstOrNull { (it.beginTime ?: beforeDate) < beforeDate && (it.endTime ?: afterDate) > afterDate }

                    val fromDatePlus45minCalendar = Calendar.getInstance()
                    fromDatePlus45minCalendar.add(Calendar.MINUTE, 45)
                    val defaultEndDate = fromDatePlus45minCalendar.time
                    // With no lesson found, the fields default to now and now+45 minutes; the
                    // entry types below may overwrite one end.
                    var defaultBeginDate = currentLesson?.beginTime ?: now
                    var defaultEndTime = currentLesson?.endTime ?: defaultEndDate
                    var beginTimeName = "Beginn der Unterichtsstunde"
                    var endTimeName = "Ende der Unterichtsstunde"
                    val promptText: String
                    val actionBarTitle: String
                    // Late arrival sets the end field to now and labels it as the arrival; early
                    // leave sets the begin field to now and labels it as the leaving time.
                    when (entryType) {
                        EntryType.unexcused -> {
                            promptText = "Unentschuldigte Abwesenheit für ${absence.studentName}, ${absence.studentClass} eintragen: Bitte geben Sie die Zeiten der Unterrichtsstunde ein, in der ${absence.studentName} gefehlt hat."
                            actionBarTitle = "Abwesenheit"
                            endTimeName = "Ende der Unterichtsstunde"
                        }
                        EntryType.lateArrival -> {
                            promptText = "Verspätetes Erscheinen für ${absence.studentName}, ${absence.studentClass} eintragen: Bitte geben Sie die Zeiten der Unterrichtsstunde ein und wann ${absence.studentName} erschienen ist."
                            defaultEndTime = now
                            endTimeName = "Ende der Unterichtsstunde"
                            actionBarTitle = "Verspätet erschienen"
                            endTimeName = "Ankunft ${absence.studentName}"
                        }
                        EntryType.earlyLeave -> {
                            promptText = "Zu frühes Verlassen des Unterrichts eintragen für ${absence.studentName}, ${absence.studentClass} eintragen: Bitte geben Sie die Zeiten der Unterrichtsstunde ein und wann ${absence.studentName} den Unterricht verlassen hat."
                            beginTimeName = "Verlassen des Unterichts ${absence.studentName}"
                            actionBarTitle = "Zu früh gegangen"
                            defaultBeginDate = now
                        }
                        EntryType.unexpectedPresent -> {
                            promptText = "Wenn ein Abwesenheitseintrag für ${absence.studentName}, ${absence.studentClass} vorhanden ist, aber der Schüler oder die Schülerin trotzdem anwesend ist, sollte dies eingetragen werden. Bitte geben Sie die Zeiten der Unterrichtsstunde ein für die ${absence.studentName} anwesend war."
                            actionBarTitle = "Anwesenheit eintragen"
                            endTimeName = "Ende der Unterichtsstunde"
                        }
                        else -> {
                            // Any other entry type closes the activity before the view is filled.
                            activity.finish()
                            return
                        }
                    }

                    view.findViewById<TextView>(ViewIds.promptTextView).text = promptText

                    //TIME PICKERS

                    view.findViewById<TextInputLayout>(ViewIds.beginTimeInputLayout).hint = beginTimeName
                    view.findViewById<TextInputLayout>(ViewIds.endTimeInputLayout).hint = endTimeName

                    // Seeds both fields with text that openTimePicker can split at ":".
                    view.findViewById<TextInputEditText>(ViewIds.beginTimeEditText).setText(timeFormat.format(defaultBeginDate))
                    view.findViewById<TextInputEditText>(ViewIds.endTimeEditText).setText(timeFormat.format(defaultEndTime))

                    // Focus opens the picker on the first tap; the click listener covers taps
                    // while the field already has focus.
                    view.findViewById<TextInputEditText>(ViewIds.beginTimeEditText).setOnFocusChangeListener { beginTimeEditText, hasFocus ->
                        if(hasFocus) openTimePicker(view.findViewById(
                            ViewIds.beginTimeEditText))
                    }

                    view.findViewById<TextInputEditText>(ViewIds.beginTimeEditText).setOnClickListener { openTimePicker(view.findViewById(ViewIds.beginTimeEditText)) }

                    view.findViewById<TextInputEditText>(ViewIds.endTimeEditText).setOnFocusChangeListener { endTimeEditText, hasFocus ->
                        if(hasFocus) openTimePicker(view.findViewById(ViewIds.endTimeEditText))
                    }

                    view.findViewById<TextInputEditText>(ViewIds.endTimeEditText).setOnClickListener { openTimePicker(view.findViewById(ViewIds.endTimeEditText)) }

                    (activity as? AppCompatActivity)?.supportActionBar?.subtitle = actionBarTitle
                    (activity as? AppCompatActivity)?.supportActionBar?.title = "ESIS Klassenbuch"
                }
            }
        }
    }

    /**
     * The field must hold "H:mm" text, because both parts are parsed with toInt to preset the
     * dialog.
     */
    private fun openTimePicker(editText: EditText) {
        val timeParts = editText.text.toString().split(":")
        val timePickerDialog = TimePickerDialog(requireActivity(), { _, hourOfDay, minute ->
            val newTime = Calendar.getInstance()
            newTime.set(Calendar.HOUR_OF_DAY, hourOfDay)
            newTime.set(Calendar.MINUTE, minute)

            editText.setText(timeFormat.format(newTime.time))

            val beginTimeEditText = requireView().findViewById<TextInputEditText>(ViewIds.beginTimeEditText)
            val endTimeEditText = requireView().findViewById<TextInputEditText>(ViewIds.endTimeEditText)
            // Keep the begin time strictly before the end time by moving the other field
            if (beginTimeEditText.text.toString() >= endTimeEditText.text.toString()) {
                // Moves the other field one minute away from the new value. Example: begin set to
                // 11:10 with end 11:00 makes the end 11:11, and end set to 08:00 with begin 08:30
                // makes the begin 07:59.
                if (editText == beginTimeEditText) {
                    newTime.add(Calendar.MINUTE, 1)
                    requireView().findViewById<TextInputEditText>(ViewIds.endTimeEditText).setText(timeFormat.format(newTime.time))
                } else if (editText == endTimeEditText) {
                    newTime.add(Calendar.MINUTE, -1)
                    requireView().findViewById<TextInputEditText>(ViewIds.beginTimeEditText).setText(timeFormat.format(newTime.time))
                }
            }

            // Clearing focus, here and on cancel, lets the next tap give focus again and reopen
            // the picker through the focus listener.
            editText.clearFocus()
        }, timeParts[0].toInt(), timeParts[1].toInt(), true)
        timePickerDialog.setOnCancelListener { editText.clearFocus() }
        timePickerDialog.show()
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.class_register_enter_absence_fragment, container, false)
    }

    /**
     * Adds nothing to the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
