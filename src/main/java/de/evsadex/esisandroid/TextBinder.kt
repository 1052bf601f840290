/*
 * Ties an EditText to a callback that gets the whole new text after each edit.
 */
package de.evsadex.esisandroid

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

object TextBinder {
    /** Sets the text, then reports each change the user makes. */
    fun bindText(editText: EditText, initialText: String, onChange: (String) -> Unit) {
        // The text is set before the watcher is added, so the initial text is not reported through
        // onChange.
        editText.setText(initialText)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) = onChange(s.toString())
        })
    }
}
