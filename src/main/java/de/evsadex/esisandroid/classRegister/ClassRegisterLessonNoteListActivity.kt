/*
 * Shows the lesson notes for one subject and filters the note-list fragment's adapter by the
 * search text. Its base class is ClassRegisterSubjectActivity, so it takes the subject from the
 * intent under that class's subject key. start builds the intent by copying the caller's bundle
 * and then adding the subject. Search handling works like the other class register screens: the
 * listener is set when the menu is created, and queries are dropped while the fragment or adapter
 * is missing.
 */
package de.evsadex.esisandroid.classRegister

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.SearchView
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.fragments.classRegister.ClassRegisterLessonNoteListFragment

class ClassRegisterLessonNoteListActivity : ClassRegisterSubjectActivity(R.layout.class_register_lesson_note_list_activity),  SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentLessonNoteList) as? ClassRegisterLessonNoteListFragment
        fragment?.adapter?.setQuery(query)
        return true
    }

    override fun onQueryTextChange(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentLessonNoteList) as? ClassRegisterLessonNoteListFragment
        fragment?.adapter?.setQuery(query)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.class_register_lesson_note_list, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        searchView.setOnQueryTextListener(this)

        return true
    }

    companion object Launcher {
        /** OpenLessonListFunction reads the launcher through this field. */
        @JvmField
        val launcher = this
        fun start(context: Context, bundle: Bundle, subject: String) {
            // putExtra runs after putExtras, so the given subject replaces any subject value
            // already present in the bundle. For example, a bundle holding an old subject plus
            // subject "Math" yields "Math".
            val intent = Intent(context, ClassRegisterLessonNoteListActivity::class.java).apply { putExtras(bundle); putExtra(ClassRegisterSubjectActivity.subjectKeys.subjectKey, subject) }
            context.startActivity(intent)
        }
    }

}
