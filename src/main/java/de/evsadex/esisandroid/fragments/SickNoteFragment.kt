/*
 * Drives a sick-note form for one user at one school: it picks the records from the intent's index
 * extras, builds a SickNoteForm, binds every input to it and sends it over REST. onViewCreated
 * creates the form first, since every setup step and listener reads and writes that one shared
 * sickNoteModel. Spinners, pickers, radio buttons and text binders only change model fields. The
 * send button reads those fields to validate, asks the user to confirm, then runs the network call
 * in a coroutine and shows a success or failure dialog.
 */
package de.evsadex.esisandroid.fragments

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.SchoolsActivity
import de.evsadex.esisandroid.SickNoteActivity
import de.evsadex.esisandroid.TextBinder
import de.evsadex.esisandroid.ViewIds
import de.evsadex.esisandroid.model.Child
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.SickNoteForm
import de.evsadex.esisandroid.model.networking.ApiError
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date

/**
 * All view lookups go through requireView(), so the setup methods and listeners only work once
 * onCreateView has returned a view.
 */
class SickNoteFragment : BaseCoroutineFragment() {

    /**
     * Assigned only in onViewCreated once both indices are valid; when the activity finishes
     * early, no listener that reads it is ever attached.
     */
    private lateinit var sickNoteModel: SickNoteForm

    /**
     * Uses the short date pattern of the device locale from android.text.format.DateFormat, so the
     * shown order of day, month and year follows system settings.
     */
    @Suppress("DEPRECATION")
    private fun formatDate(date: Date): String {
        return DateFormat.getDateFormat(activity).format(date)
    }

    /**
     * Follows the device's 12/24-hour setting, unlike the pickers below, which always open in
     * 24-hour mode.
     */
    @Suppress("DEPRECATION")
    private fun formatTime(date: Date): String {
        return DateFormat.getTimeFormat(activity).format(date)
    }

    /**
     * Student spinner positions sit one above the index in the children list, and class positions
     * one above the index in the child's classes, so position 0 is the entry chosen when nothing
     * matches.
     */
    private fun setupStudentAndClassSpinners() {
        val studentAdapter = NameSpinnerAdapter(sickNoteModel)
        val classAdapter = ClassSpinnerAdapter(sickNoteModel)
        val studentSpinner: Spinner = requireView().findViewById(ViewIds.studentSpinner)
        studentSpinner.adapter = studentAdapter
        studentSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                val student = studentAdapter.getItem(i) as? Child
                // onItemSelected also fires after a programmatic setSelection, including the one
                // at the end of this method. This identity check keeps a preselected class when
                // the same student comes back through that call.
                if (student !== sickNoteModel.booking) {
                    sickNoteModel.booking = student
                    classAdapter.notifyDataSetChanged()
                    if (student != null) {
                        // A student with one class gets it picked automatically; with several, the
                        // reason becomes empty and the user must choose one.
                        sickNoteModel.reason = if (student.classes.size == 1) student.classes[0] else ""
                        // For classes ["5a"] the reason is "5a", the index is 0 and class position
                        // 1 is selected; for an empty reason the index is -1 and control falls
                        // through to position 0.
                        val index = sickNoteModel.booking!!.classes.indexOf(sickNoteModel.reason)
                        if (index != -1) {
                            val classSpinner: Spinner = requireView().findViewById(ViewIds.classSpinner)
                            classSpinner.setSelection(index + 1)
                            return
                        }
                    }
                    val classSpinner: Spinner = requireView().findViewById(ViewIds.classSpinner)
                    classSpinner.setSelection(0)
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }

        val classSpinner: Spinner = requireView().findViewById(ViewIds.classSpinner)
        classSpinner.adapter = classAdapter
        classSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                // Each class pick writes straight into the model, and the send check requires the
                // result to be non-blank after trimming.
                val reason = classAdapter.getItem(i)
                sickNoteModel.reason = reason as String
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }

        // Restores the model's current student and class into both spinners, for example after
        // onViewCreated preselected a sole child and class.
        var index = sickNoteModel.userInfo.children.indexOf(sickNoteModel.booking)
        if (index != -1) {
            studentSpinner.setSelection(index + 1)
            index = sickNoteModel.booking?.classes?.indexOf(sickNoteModel.reason) ?: -1
            if (index != -1) {
                classSpinner.setSelection(index + 1)
                return
            }
        }
        // Reached when the student or class isn't found, which leaves the class spinner at its
        // first position.
        classSpinner.setSelection(0)
    }

    /**
     * Removes only bold and line-break tags to test the text. If any other angle bracket remains,
     * the description view keeps its layout text.
     */
    private fun setupDescription() {
        val html = sickNoteModel.sickNoteSettings.descriptionText.replace("<b>", "")
            .replace("</b>", "")
            .replace("<br>", "")

        // For "Fever <b>today</b><br>" the test passes and the original text, tags included, is
        // rendered through Html.fromHtml; "<i>x</i>" fails and nothing is set.
        if (!html.contains("<") && !html.contains(">")) {
            @Suppress("DEPRECATION")
            val text = Html.fromHtml(sickNoteModel.sickNoteSettings.descriptionText)
            val description: TextView = requireView().findViewById(ViewIds.descriptionTextView)
            description.text = text
        }
    }

    /**
     * When the all-day switch (model field valid) is on, both time rows are hidden. Both date
     * pickers are limited to a window from today's midnight to daysAhead days later at 23:59.
     */
    @Suppress("DEPRECATION")
    private fun setupDateTimePickers(sickNoteActivity: SickNoteActivity) {
        val allDaySwitch: SwitchCompat = requireView().findViewById(ViewIds.wholeDaySwitch)
        allDaySwitch.visibility = if (sickNoteModel.sickNoteSettings.allowTimeInput) View.VISIBLE else View.GONE
        updateTimeLayouts()
        // Set before the listener is attached, so loading the saved value does not run the
        // listener.
        allDaySwitch.isChecked = sickNoteModel.valid
        allDaySwitch.setOnCheckedChangeListener { _, isChecked ->
            sickNoteModel.valid = isChecked
            updateTimeLayouts()
        }

        // Fills the four labels and, if needed, aligns start and end before any picker opens.
        updateDateViews(false)

        // Hour and minute are set to zero so that today stays selectable for the whole day.
        val validCal = Calendar.getInstance()
        validCal.time = Date()
        validCal.set(Calendar.HOUR_OF_DAY, 0)
        validCal.set(Calendar.MINUTE, 0)

        val from = validCal.timeInMillis
        // With daysAhead 3, the upper limit is 23:59 on the third day after today, so exactly four
        // calendar days can be picked.
        validCal.add(Calendar.DAY_OF_MONTH, sickNoteModel.sickNoteSettings.daysAhead)
        validCal.set(Calendar.HOUR_OF_DAY, 23)
        validCal.set(Calendar.MINUTE, 59)
        val to = validCal.timeInMillis

        val fromDate: RelativeLayout = requireView().findViewById(ViewIds.fromDateLayout)
        fromDate.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = sickNoteModel.startDate
            val pickerDialog = DatePickerDialog(sickNoteActivity, { view, year, monthOfYear, dayOfMonth ->
                calendar[year, monthOfYear] = dayOfMonth
                sickNoteModel.startDate = calendar.time
                updateDateViews(false)
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            // The limits are set on the dialog's DatePicker before show() so dates outside the
            // window can't be chosen.
            pickerDialog.datePicker.minDate = from
            pickerDialog.datePicker.maxDate = to
            pickerDialog.show()
        }

        val fromTime: RelativeLayout = requireView().findViewById(ViewIds.fromTimeLayout)
        fromTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = sickNoteModel.startDate
            val timePickerDialog = TimePickerDialog(sickNoteActivity, { view, hour, minute ->
                calendar[Calendar.HOUR_OF_DAY] = hour
                calendar[Calendar.MINUTE] = minute
                // Seconds are reset so the stored time matches the hour and minute shown.
                calendar[Calendar.SECOND] = 0
                sickNoteModel.startDate = calendar.time
                updateDateViews(false)
            }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)
            timePickerDialog.show()
        }

        val toDate: RelativeLayout = requireView().findViewById(ViewIds.toDateLayout)
        toDate.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = sickNoteModel.endDate
            val pickerDialog = DatePickerDialog(sickNoteActivity, { view, year, monthOfYear, dayOfMonth ->
                calendar[year, monthOfYear] = dayOfMonth
                sickNoteModel.endDate = calendar.time
                // true tells updateDateViews the end was edited, so a conflicting start is moved
                // to the end rather than the other way round.
                updateDateViews(true)
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            pickerDialog.datePicker.minDate = from
            pickerDialog.datePicker.maxDate = to
            pickerDialog.show()
        }

        val toTime: RelativeLayout = requireView().findViewById(ViewIds.toTimeLayout)
        toTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            calendar.time = sickNoteModel.endDate
            val timePickerDialog = TimePickerDialog(sickNoteActivity, { view, hour, minute ->
                calendar[Calendar.HOUR_OF_DAY] = hour
                calendar[Calendar.MINUTE] = minute
                calendar[Calendar.SECOND] = 0
                sickNoteModel.endDate = calendar.time
                updateDateViews(true)
            }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)
            timePickerDialog.show()
        }
    }

    /**
     * The type spinner stays hidden until the infectious-disease box is checked; the send check
     * requires a type whenever the box is checked.
     */
    private fun setupInfectiousDisease() {
        val infectaAdapter = ReasonSpinnerAdapter()
        val infectDiseaseSpinner: Spinner = requireView().findViewById(ViewIds.infectiousDiseaseTypeSpinner)
        infectDiseaseSpinner.visibility = View.GONE
        infectDiseaseSpinner.adapter = infectaAdapter
        infectDiseaseSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                val o = infectaAdapter.getItem(i)
                // Stores the adapter item as-is in the model's absence field.
                sickNoteModel.absence = o
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
        val isInfected: CheckBox = requireView().findViewById(ViewIds.infectiousDiseaseCheckBox)
        // The model field submitted mirrors the checkbox; checking it clears absence so a type
        // must be picked again.
        isInfected.setOnClickListener {
            val infected = requireView().findViewById<CheckBox>(ViewIds.infectiousDiseaseCheckBox)
            if (infected.isChecked) {
                sickNoteModel.submitted = true
                requireView().findViewById<Spinner>(ViewIds.infectiousDiseaseTypeSpinner).visibility = View.VISIBLE
                sickNoteModel.absence = null
                requireView().findViewById<Spinner>(ViewIds.infectiousDiseaseTypeSpinner).setSelection(0)
            } else {
                // Unchecking only hides the spinner; absence keeps its last value, but the send
                // check ignores it while submitted is false.
                sickNoteModel.submitted = false
                requireView().findViewById<Spinner>(ViewIds.infectiousDiseaseTypeSpinner).visibility = View.GONE
            }
        }
    }

    /**
     * TextBinder pushes every edit of the remarks field into details; the field and its label are
     * hidden together when the school setting disables remarks.
     */
    private fun setupRemarks() {
        val remarks: EditText = requireView().findViewById(ViewIds.remarksEditText)
        TextBinder.bindText(remarks, sickNoteModel.details) { str -> sickNoteModel.details = str }

        requireView().findViewById<TextView>(ViewIds.remarksTextView)
            .visibility = if (sickNoteModel.sickNoteSettings.isRemarksEnabled) View.VISIBLE else View.GONE
        requireView().findViewById<EditText>(ViewIds.remarksEditText)
            .visibility = if (sickNoteModel.sickNoteSettings.isRemarksEnabled) View.VISIBLE else View.GONE
    }

    /**
     * The three radio buttons are always set from the model's isMother, isFather and isOther flags
     * after each change, never from their own checked state.
     */
    private fun setupSignRole() {
        val otherText: EditText = requireView().findViewById(ViewIds.signRoleOtherEditText)
        // The free-text field starts with the relation only when the model is in the other role;
        // otherwise it starts empty.
        val text = if (sickNoteModel.isOther) sickNoteModel.relation else ""
        // An empty string is not written while the other role is active, so clearing the field
        // does not replace the stored relation.
        TextBinder.bindText(otherText, text) { str ->
            if (str.isNotEmpty() || !sickNoteModel.isOther) sickNoteModel.relation = str
            requireView().findViewById<RadioButton>(ViewIds.signRoleMotherRadioButton).isChecked = sickNoteModel.isMother
            requireView().findViewById<RadioButton>(ViewIds.signRoleFatherRadioButton).isChecked = sickNoteModel.isFather
            requireView().findViewById<RadioButton>(ViewIds.signRoleOtherRadioButton).isChecked = sickNoteModel.isOther
        }

        requireView().findViewById<RadioButton>(ViewIds.signRoleMotherRadioButton).isChecked = sickNoteModel.isMother
        requireView().findViewById<RadioButton>(ViewIds.signRoleFatherRadioButton).isChecked = sickNoteModel.isFather
        requireView().findViewById<RadioButton>(ViewIds.signRoleOtherRadioButton).isChecked = sickNoteModel.isOther

        // Mother and father clicks empty and unfocus the free-text field, switch the model, then
        // re-sync all three buttons.
        val mother: RadioButton = requireView().findViewById(ViewIds.signRoleMotherRadioButton)
        mother.setOnClickListener {
            val other = requireView().findViewById<EditText>(ViewIds.signRoleOtherEditText)
            other.clearFocus()
            other.setText("")
            sickNoteModel.setMother()
            requireView().findViewById<RadioButton>(ViewIds.signRoleMotherRadioButton).isChecked = sickNoteModel.isMother
            requireView().findViewById<RadioButton>(ViewIds.signRoleFatherRadioButton).isChecked = sickNoteModel.isFather
            requireView().findViewById<RadioButton>(ViewIds.signRoleOtherRadioButton).isChecked = sickNoteModel.isOther
        }

        val father: RadioButton = requireView().findViewById(ViewIds.signRoleFatherRadioButton)
        father.setOnClickListener {
            val other = requireView().findViewById<EditText>(ViewIds.signRoleOtherEditText)
            other.clearFocus()
            other.setText("")
            sickNoteModel.setFather()
            requireView().findViewById<RadioButton>(ViewIds.signRoleMotherRadioButton).isChecked = sickNoteModel.isMother
            requireView().findViewById<RadioButton>(ViewIds.signRoleFatherRadioButton).isChecked = sickNoteModel.isFather
            requireView().findViewById<RadioButton>(ViewIds.signRoleOtherRadioButton).isChecked = sickNoteModel.isOther
        }

        val other: RadioButton = requireView().findViewById(ViewIds.signRoleOtherRadioButton)
        other.setOnClickListener {
            val editText = requireView().findViewById<EditText>(ViewIds.signRoleOtherEditText)
            // Choosing the other role copies whatever is typed into relation, then focus moves to
            // the field so the user can type a name.
            sickNoteModel.relation = editText.text.toString()
            requireView().findViewById<RadioButton>(ViewIds.signRoleMotherRadioButton).isChecked = sickNoteModel.isMother
            requireView().findViewById<RadioButton>(ViewIds.signRoleFatherRadioButton).isChecked = sickNoteModel.isFather
            requireView().findViewById<RadioButton>(ViewIds.signRoleOtherRadioButton).isChecked = sickNoteModel.isOther
            requireView().findViewById<EditText>(ViewIds.signRoleOtherEditText).requestFocus()
        }
    }

    /**
     * Both time rows follow the model's valid flag: visible when it is false, hidden when it is
     * true.
     */
    private fun updateTimeLayouts() {
        requireView().findViewById<View>(ViewIds.fromTimeLayout).visibility = if (sickNoteModel.valid) View.GONE else View.VISIBLE
        requireView().findViewById<View>(ViewIds.toTimeLayout).visibility = if (sickNoteModel.valid) View.GONE else View.VISIBLE
    }

    /**
     * Keeps start not after end by moving the side that wasn't edited. If the end is changed to
     * the 8th while the start is the 10th, the start becomes the 8th too; it then writes all four
     * labels.
     */
    private fun updateDateViews(endChanged: Boolean) {
        val startDate = sickNoteModel.startDate
        if (startDate.after(sickNoteModel.endDate)) {
            if (endChanged) sickNoteModel.startDate = sickNoteModel.endDate
            else sickNoteModel.endDate = sickNoteModel.startDate
        }
        requireView().findViewById<TextView>(ViewIds.fromDateTextView).text = formatDate(sickNoteModel.startDate)
        requireView().findViewById<TextView>(ViewIds.fromTimeTextView).text = formatTime(sickNoteModel.startDate)
        requireView().findViewById<TextView>(ViewIds.toDateTextView).text = formatDate(sickNoteModel.endDate)
        requireView().findViewById<TextView>(ViewIds.toTimeTextView).text = formatTime(sickNoteModel.endDate)
    }

    /**
     * Finishes the activity when the extras are missing or the indices are out of range, and does
     * nothing when the host is not a SickNoteActivity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val sickNoteActivity = activity as? SickNoteActivity
        if (sickNoteActivity != null) {
            val mainModel = MainModel.getInstance(sickNoteActivity)

            val intent = sickNoteActivity.intent

            // Bundle.getInt gives 0 for a missing key, so these are null only when the intent has
            // no extras at all.
            val schoolModelIndex = intent.extras?.getInt("SchoolModelIndex")
            val userInfoModelIndex = intent.extras?.getInt("UserInfoIndex")

            if (schoolModelIndex == null || userInfoModelIndex == null ||
                schoolModelIndex >= mainModel.schools.size ||
                userInfoModelIndex >= mainModel.getUserInfos().size) {
                sickNoteActivity.finish()
            } else {
                val schoolModel = MainModel.getInstance(sickNoteActivity).schools[schoolModelIndex]
                val userInfo = schoolModel.userInfos[userInfoModelIndex]
                val newSettings = schoolModel.schoolModelInfo!!.sickNoteSettings
                // The form is created before any setup method runs, because each of them reads or
                // binds sickNoteModel.
                sickNoteModel = SickNoteForm(userInfo, newSettings)

                // A user with exactly one child gets that child preselected, and their class too
                // if there is only one; the spinner setup then shows this choice.
                if (userInfo.children.isNotEmpty() && userInfo.children.size == 1) {
                    val child = userInfo.children[0]
                    sickNoteModel.booking = child
                    if (child.classes.isNotEmpty() && child.classes.size == 1) {
                        sickNoteModel.reason = child.classes[0]
                    }
                }

                // Spinners are set up after the model is preselected so that they can restore the
                // selection from it.
                setupDescription()
                setupStudentAndClassSpinners()
                setupSignRole()
                setupDateTimePickers(sickNoteActivity)
                setupRemarks()
                setupInfectiousDisease()

                // The sign-location field is bound to the model field remarks, which the send
                // check below requires.
                val signLocation: EditText = requireView().findViewById(ViewIds.signLocationEditText)
                TextBinder.bindText(signLocation, sickNoteModel.remarks) { str ->
                    sickNoteModel.remarks = str
                }

                val signDate: TextView = requireView().findViewById(ViewIds.signDateTextView)

                // Shows today's date and doesn't write it into the model.
                signDate.text = formatDate(Date())

                val sendSickNote = requireView().findViewById<Button>(ViewIds.sendButton)
                // Checks run in a fixed order and only the first failure is shown as a short
                // toast, in this order: student, class, relation, location, disease type.
                sendSickNote.setOnClickListener {
                    val set: String = when {
                        sickNoteModel.booking == null -> {
                            sickNoteActivity.getString(R.string.sick_note_student_warning)
                        }
                        sickNoteModel.reason.trim().isEmpty() -> {
                            sickNoteActivity.getString(R.string.sick_note_student_class_warning)
                        }
                        sickNoteModel.relation.trim().isEmpty() -> {
                            "Bitte geben Sie die Person ein welche die Krankmeldung durchführt."
                        }
                        sickNoteModel.remarks.trim().isEmpty() -> {
                            sickNoteActivity.getString(R.string.sick_note_sign_location_warning)
                        }
                        // Only applies when the infectious box is checked and no type has been
                        // stored since.
                        sickNoteModel.submitted && sickNoteModel.absence == null -> {
                            "Bitte geben Sie die Details zu der Erkrankung oder Quarantäne an oder wählen Sie \"Weitere Angaben erfolgen nur telefonisch\" aus."
                        }
                        else -> {
                            val std = sickNoteModel.booking

                            // The confirmation text fills the string resource's placeholders in
                            // order with the student's full name, the long-format start and end
                            // dates and the school id.
                            val text = String.format(sickNoteActivity.getString(R.string.sick_note_send_alert), std!!.fullName,
                                DateFormat.getLongDateFormat(sickNoteActivity).format(sickNoteModel.startDate),
                                DateFormat.getLongDateFormat(sickNoteActivity).format(sickNoteModel.endDate),
                                schoolModel.schoolId)
                            val dlg: AlertDialog.Builder = AlertDialog.Builder(sickNoteActivity)
                            val dlgAlert = dlg.create()
                            dlgAlert.setCancelable(true)
                            dlgAlert.setMessage(text)
                            // The send runs only after the user confirms, inside a coroutine
                            // launched in the fragment's own scope, so the network call does not
                            // block the UI thread.
                            dlgAlert.setButton(DialogInterface.BUTTON_POSITIVE, sickNoteActivity.getString(R.string.sick_note_alert_send)) { _, _ ->
                                launch {
                                    val communicator = RestCommunicator(sickNoteModel.userInfo)
                                    val response =
                                        communicator.sendSickNote(sickNoteModel)

                                    // Only ApiSuccess and ApiError2 lead to a dialog; any other
                                    // response type shows nothing.
                                    if (response is ApiSuccess) {
                                        val newDlg = AlertDialog.Builder(sickNoteActivity)
                                        val newAlert = newDlg.create()
                                        newAlert.setCancelable(true)
                                        newAlert.setMessage(sickNoteActivity.getString(R.string.sick_note_send_success))
                                        // Cancelling the success dialog and pressing OK both open
                                        // SchoolsActivity with FLAG_ACTIVITY_CLEAR_TOP, which
                                        // finishes the activities above it if it is already in the
                                        // task.
                                        newAlert.setOnCancelListener {
                                            val intent = Intent(sickNoteActivity, SchoolsActivity::class.java)
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            startActivity(intent)
                                        }
                                        newAlert.setButton(DialogInterface.BUTTON_POSITIVE, sickNoteActivity.getString(R.string.sick_note_page_ok)) { dlg: DialogInterface?, i: Int ->
                                            val intent = Intent(sickNoteActivity, SchoolsActivity::class.java)
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            startActivity(intent)
                                        }
                                        newAlert.show()
                                    } else if (response is ApiError2) {
                                        val newDlg = AlertDialog.Builder(sickNoteActivity)
                                        val newAlert = newDlg.create()
                                        newAlert.setCancelable(true)
                                        newAlert.setTitle("Krankmeldung fehlgeschlagen")
                                        newAlert.setMessage(response.message)
                                        newAlert.setButton(DialogInterface.BUTTON_POSITIVE, sickNoteActivity.getString(R.string.sick_note_page_ok), FailureOkClickListener)
                                        newAlert.show()
                                    }
                                }
                            }
                            dlgAlert.setButton(DialogInterface.BUTTON_NEGATIVE, sickNoteActivity.getString(R.string.sick_note_alert_cancel), AlertCancelClickListener)
                            dlgAlert.show()
                            // Leaves the click handler so the toast below is skipped when the
                            // confirmation dialog opens.
                            return@setOnClickListener
                        }
                    }
                    // Reached only when a check failed, with set holding that check's message.
                    Toast.makeText(sickNoteActivity, set, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Inflates without attaching, so the container only supplies layout parameters; the fragment
     * machinery adds the view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sick_note, container, false)
    }

    /**
     * Does nothing itself; the AlertDialog closes when any of its buttons is pressed.
     */
    private object AlertCancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {

        }
    }

    /**
     * Has an empty body, so pressing OK only closes the failure dialog and the form stays on
     * screen.
     */
    private object FailureOkClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {

        }
    }
}
