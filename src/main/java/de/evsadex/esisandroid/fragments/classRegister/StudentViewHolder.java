/*
 * Binds one student row in two modes: bindStudent describes the newest absence as of a given time
 * and colors it by entry type, while bindAttendanceState shows the student's attendance status at
 * that time. Both set the name as title and attach a listener on the clickable layout that reports
 * the student to a callback. The second also marks the row clickable and focusable only when a
 * callback is given.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.classregister.ClassRegisterAbsence;
import de.evsadex.esisandroid.classregister.EntryType;
import de.evsadex.esisandroid.classregister.Student;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Date;

public class StudentViewHolder extends RecyclerView.ViewHolder {

    private final View clickableLayout;
    private final TextView titleTextView;
    private final TextView detailsTextView;

    public StudentViewHolder(View itemView) {
        super(itemView);

        clickableLayout = itemView.findViewById(R.id.clickableLayout);
        titleTextView = itemView.findViewById(R.id.titleTextView);
        detailsTextView = itemView.findViewById(R.id.detailsTextView);
    }

    public final void bindStudent(Student student, Date updateTime, Function1<? super Student, Unit> studentSelected) {
        titleTextView.setText(student.getStudentName());

        ClassRegisterAbsence absence = CollectionsKt.lastOrNull(student.getAbsences());
        // describeAt formats the last absence relative to updateTime; when there is no absence or
        // it yields null the row reads "Anwesend".
        String details = absence != null ? absence.describeAt(updateTime) : null;
        detailsTextView.setText(details != null ? details : "Anwesend");

        Resources resources = itemView.getResources();
        // Same color mapping as AbsenceViewHolder: excused kinds neutral, unexcused, late arrival
        // or early leave negative, unexpected presence or no absence positive.
        ClassRegisterAbsence colorAbsence = CollectionsKt.lastOrNull(student.getAbsences());
        EntryType entryType = colorAbsence != null ? colorAbsence.getEntryType() : null;
        int colorRes;
        if (entryType != null) {
            switch (entryType) {
                case sickNote:
                case leave:
                case excused:
                    colorRes = R.color.color_neutral;
                    break;
                case unexcused:
                case lateArrival:
                case earlyLeave:
                    colorRes = R.color.color_negative;
                    break;
                case unexpectedPresent:
                    colorRes = R.color.color_positive;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        } else {
            colorRes = R.color.color_positive;
        }
        detailsTextView.setTextColor(ResourcesCompat.getColor(resources, colorRes, null));
        // findViewById returns null when the layout lacks this view, and then no listener is
        // attached.
        if (clickableLayout != null) {
            clickableLayout.setOnClickListener(new StudentClickListener(studentSelected, student));
        }
    }

    public final void bindAttendanceState(Student student, Date updateTime, Function1<? super Student, Unit> studentSelected) {
        titleTextView.setText(student.getStudentName());

        // The status is evaluated at updateTime; unexpected presence shows the same "Anwesend"
        // text and positive color as plain presence.
        switch (student.statusAt(updateTime)) {
            case unexpectedPresent:
                // FALLTHROUGH
            case present:
                detailsTextView.setText("Anwesend");
                detailsTextView
                        .setTextColor(ResourcesCompat.getColor(itemView.getResources(),R.color.color_positive, null));

                break;
            case excusedNotPresent:
                detailsTextView.setText("Entschuldigt abwesend");
                detailsTextView
                        .setTextColor(ResourcesCompat.getColor(itemView.getResources(),R.color.color_neutral, null));
                break;
            case unexcusedNotPresent:
                detailsTextView.setText("Unentschuldigt abwesend");
                detailsTextView
                        .setTextColor(ResourcesCompat.getColor(itemView.getResources(),R.color.color_negative,null));
        }

        // Focus and clickability of the row follow whether a callback exists.
        itemView.setClickable(studentSelected != null);
        itemView.setFocusable(studentSelected != null);

        // OptionalStudentClickListener ignores a null callback, so the listener can be attached
        // even when selection is off.
        if (clickableLayout != null)
            clickableLayout.setOnClickListener(new OptionalStudentClickListener(studentSelected, student));
    }
}
