package de.evsadex.esisandroid.fragments.classRegister

import de.evsadex.esisandroid.classregister.ClassRegisterLessonNote
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel
import java.util.Date

// The names under which the lesson note screens read these members.

/** The account the class register's requests go out with. */
internal val ClassRegisterViewModel.session get() = userInfo

/** The teacher the entries are made for. */
internal val ClassRegisterViewModel.userId get() = teacherName

/** The note's date and time of day. */
internal var ClassRegisterLessonNote.beginDateTime: Date
    get() = beginDate
    set(value) { beginDate = value }

/** The note types the spinner offers, in its order. */
internal val EntryTypeAdapter.entryTypes get() = lessonNoteTypes
