package de.evsadex.esisandroid.fragments

// The names under which SickNoteFragment knows the sick note's spinner adapters.
internal typealias StudentAdapter = NameSpinnerAdapter
internal typealias ClassAdapter = ClassSpinnerAdapter
internal typealias InfectiousDiseaseAdapter = ReasonSpinnerAdapter
