package de.evsadex.esisandroid.model.classregister

/** The student an absence is entered for, as ClassRegisterViewModel.findEntryById returns it. */
typealias Absence = de.evsadex.esisandroid.classregister.Student
