package de.evsadex.esisandroid.classRegister

import de.evsadex.esisandroid.classregister.ClassRegisterLessonNoteViewModel
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel

/**
 * Base of the screens of one subject of the selected class: the lesson notes' view model for the
 * class and the subject extra. The open screens of one subject share it.
 */
open class ClassRegisterSubjectActivity(layoutId: Int) : ClassRegisterBaseActivity(layoutId) {
    private var subjectKey: Pair<ClassRegisterViewModel, String>? = null

    val lessonNoteViewModel: ClassRegisterLessonNoteViewModel? by lazy {
        val baseViewModel = selectedClass ?: return@lazy null
        val subject = intent.getStringExtra(subjectKeys.subjectKey) ?: return@lazy null
        // The key holds the class view model itself, so equal subject names of different open
        // classes stay apart.
        val key = Pair(baseViewModel, subject)
        this.subjectKey = key
        openSubjects.getOrPut(key) { OpenSubject(ClassRegisterLessonNoteViewModel(baseViewModel, subject)) }
            .apply { screens++ }.viewModel
    }

    override fun onDestroy() {
        // super.onDestroy releases the class; this releases the subject, which is counted
        // separately.
        super.onDestroy()
        val key = subjectKey ?: return
        val openSubject = openSubjects[key] ?: return
        // The last screen of a subject drops its view model.
        if (--openSubject.screens == 0) openSubjects.remove(key)
    }

    private class OpenSubject(val viewModel: ClassRegisterLessonNoteViewModel, var screens: Int = 0)

    companion object subjectKeys {
        val subjectKey = "Subject"

        private val openSubjects = mutableMapOf<Pair<ClassRegisterViewModel, String>, OpenSubject>()
    }
}
