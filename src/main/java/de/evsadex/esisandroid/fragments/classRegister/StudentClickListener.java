/*
 * Click listener that hands its student to the callback; unlike the optional variant it does not
 * check the callback, so it must be non-null.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.view.View;

import de.evsadex.esisandroid.classregister.Student;

import kotlin.jvm.functions.Function1;

final class StudentClickListener implements View.OnClickListener {
    final Function1 studentSelected;
    final Student student;

    StudentClickListener(Function1 callback, Student student1) {
        studentSelected = callback;
        student = student1;
    }

    @Override
    public final void onClick(View view) {
        studentSelected.invoke(student);
    }
}
