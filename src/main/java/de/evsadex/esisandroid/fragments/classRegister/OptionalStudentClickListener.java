/*
 * Click listener that passes its student to a callback and does nothing when the callback is null,
 * so rows can be shown without selection.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.view.View;

import de.evsadex.esisandroid.classregister.Student;

import kotlin.jvm.functions.Function1;

final class OptionalStudentClickListener implements View.OnClickListener {
    final Function1 studentSelected;
    final Student student;

    OptionalStudentClickListener(Function1 callback, Student student1) {
        studentSelected = callback;
        student = student1;
    }

    @Override
    public final void onClick(View view) {
        Function1 callback = studentSelected;

        if (callback != null)

            callback.invoke(this.student);

    }
}
