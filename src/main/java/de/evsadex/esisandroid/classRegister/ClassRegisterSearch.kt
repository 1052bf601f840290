package de.evsadex.esisandroid.classRegister

import de.evsadex.esisandroid.fragments.classRegister.ClassSearchController
import de.evsadex.esisandroid.fragments.classRegister.LessonNoteAdapter

// The search fields call setQuery; these adapters name it updateQuery.

fun ClassSearchController.setQuery(query: String) = updateQuery(query)

fun LessonNoteAdapter.setQuery(query: String) = updateQuery(query)
