/*
 * Holds a child's name and classes; the child counts as a teacher when any class, lowercased with
 * the default locale, equals lehrer.
 */
package de.evsadex.esisandroid.model

import java.util.Locale

class Child(
    val firstName: String,
    val lastName: String,
    val classes: List<String>
) {
    val fullName: String
        get() = "$firstName $lastName"

    val isTeacher: Boolean = this.classes.any { it.lowercase(Locale.getDefault()) == "lehrer" }

    override fun toString(): String {
        return fullName
    }
}
