package de.evsadex.esisandroid.classRegister

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.classregister.ClassRegisterLessonNote
import de.evsadex.esisandroid.classregister.NoteType
import de.evsadex.esisandroid.fragments.classRegister.ClassRegisterLessonNoteFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One lesson note of a subject: the note with the given id, or a new one. Saving is done by
 * ClassRegisterLessonNoteFragment.
 */
class ClassRegisterLessonNoteActivity : ClassRegisterSubjectActivity(R.layout.class_register_lesson_note_activity) {

    val viewModel get() = lessonNoteViewModel

    /** True while a save or delete is under way; the save action then does nothing. */
    var saving = false

    val lessonNote: ClassRegisterLessonNote by lazy {
        // This throws when lessonNoteViewModel is null, that is, when the class or subject extras
        // are missing.
        val model = viewModel!!
        // hasExtra tells an absent id apart from id 0; an absent id means a new note.
        val noteId = if (intent.hasExtra(noteIdKey)) intent.getIntExtra(noteIdKey, 0) else null
        // A new note is made when there is no id, when the lessons are not loaded, or when no
        // loaded note has that id.
        model.lessons?.flatMap { it.lessonNotes }?.find { noteId != null && it.noteId == noteId }
            ?: Date().let { now ->
                ClassRegisterLessonNote(
                    null, model.baseViewModel.selectedClass, model.selectedSubject,
                    SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).format(now),
                    SimpleDateFormat("HH:mm:ss", Locale.GERMANY).format(now),
                    NoteType.homework, "", model.baseViewModel.teacherName,
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY).format(now)
                )
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.class_register_lesson_note, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_save) return super.onOptionsItemSelected(item)
        // A tap during a save or delete is swallowed: it starts nothing, yet still counts as
        // handled.
        if (!saving) {
            (supportFragmentManager.findFragmentById(R.id.fragmentLessonNote) as? ClassRegisterLessonNoteFragment)?.saveEntry()
        }
        return true
    }

    /** The Java callers know the launcher's type under both names. */
    abstract class Launcher {
        /** Carries the caller's extras over and adds the subject and, for an existing note, its id. */
        fun start(context: Context, extras: Bundle, subject: String, noteId: Int?) {
            val intent = Intent(context, ClassRegisterLessonNoteActivity::class.java).apply {
                putExtras(extras)
                putExtra(subjectKeys.subjectKey, subject)
                // Without the id, the opened screen makes a new note.
                if (noteId != null) putExtra(noteIdKey, noteId)
            }
            context.startActivity(intent)
        }
    }

    companion object : Launcher() {
        /**
         * This is the companion itself, so Java code can call launcher.start(...).
         */
        @JvmField
        val launcher = this

        private const val noteIdKey = "LessonNoteId"
    }
}
