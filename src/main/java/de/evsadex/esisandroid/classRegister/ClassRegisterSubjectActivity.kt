package de.evsadex.esisandroid.classRegister

import de.evsadex.esisandroid.classregister.ClassRegisterLessonNoteViewModel

/**
 * Base of the screens of one subject of the selected class: the lesson notes' view model for the
 * class and the subject extra. Screens of the same class and subject share it.
 */
open class ClassRegisterSubjectActivity(layoutId: Int) : ClassRegisterBaseActivity(layoutId) {

    val lessonNoteViewModel: ClassRegisterLessonNoteViewModel? by lazy {
        val baseViewModel = selectedClass ?: return@lazy null
        val subject = intent.getStringExtra(subjectKeys.subjectKey) ?: return@lazy null
        viewModels.getOrPut(Pair(baseViewModel, subject)) { ClassRegisterLessonNoteViewModel(baseViewModel, subject) }
    }

    companion object subjectKeys {
        val subjectKey = "Subject"

        private val viewModels = mutableMapOf<Pair<Any, String>, ClassRegisterLessonNoteViewModel>()
    }
}
