package de.evsadex.esisandroid.classRegister

import android.content.Context
import android.content.Intent
import android.os.Bundle
import de.evsadex.esisandroid.R

/**
 * One student's entries of the selected class (ClassRegisterStudentFragment).
 */
class ClassRegisterStudentActivity : ClassRegisterBaseActivity(R.layout.class_register_student_activity) {

    companion object {
        @JvmField
        val studentIdExtra = "StudentId"

        /**
         * This is the companion itself, so Java code can call launcher.start(...).
         */
        @JvmField
        val launcher = this

        /** Carries the caller's extras over and adds the student's id. */
        fun start(context: Context, extras: Bundle, studentId: Int) {
            val intent = Intent(context, ClassRegisterStudentActivity::class.java).apply {
                // The caller's extras must name the school, the account, the teacher and the class
                // that ClassRegisterBaseActivity reads.
                putExtras(extras)
                putExtra(studentIdExtra, studentId)
            }
            context.startActivity(intent)
        }
    }
}
