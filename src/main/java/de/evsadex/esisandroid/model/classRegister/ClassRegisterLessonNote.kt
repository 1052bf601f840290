package de.evsadex.esisandroid.model.classRegister

/** The lesson note under the package LessonNoteAdapter imports it from. */
typealias ClassRegisterLessonNote = de.evsadex.esisandroid.classregister.ClassRegisterLessonNote
