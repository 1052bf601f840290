package de.evsadex.esisandroid

/**
 * Hosts SickNoteFragment (placed by the layout), which reads the extras SchoolModelIndex (index
 * into MainModel.schools) and UserInfoIndex (index into that school's accounts).
 */
class SickNoteActivity : BaseActivity(R.layout.activity_sick_note)
