package de.evsadex.esisandroid

/** Tells how a school's account is got: the school hands out a link or a QR code. */
class AboutAddSchoolActivity : BaseActivity(R.layout.activity_about_add_school)
