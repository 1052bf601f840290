/*
 * Shows one student's newest absence in a list row: name, the absence's short status text, its
 * display date range, and a color for the status text. Only the last entry of the student's
 * absence list is used. A student with no absences gets blank type and date fields and the
 * positive color.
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

public class AbsenceViewHolder extends RecyclerView.ViewHolder {

    private final TextView studentTextView;
    private final TextView typeTextView;
    private final TextView dateTextView;

    public AbsenceViewHolder(View itemView) {
        super(itemView);
        View vi = itemView;

        studentTextView = vi.findViewById(R.id.studentTextView);
        typeTextView = vi.findViewById(R.id.typeTextView);
        dateTextView = vi.findViewById(R.id.dateTextView);
    }

    public final void bind(Student student) {
        studentTextView.setText(student.getStudentName());
        // lastOrNull returns null for an empty list, so setText receives null and the field shows
        // nothing.
        typeTextView.setText(CollectionsKt.lastOrNull(student.getAbsences()) != null ? CollectionsKt.lastOrNull(student.getAbsences())
                .getStatusShortText() : null);
        dateTextView.setText(CollectionsKt.lastOrNull(student.getAbsences()) != null ? CollectionsKt.lastOrNull(student.getAbsences())
                .formatDisplayRange() : null);

        Resources resources = itemView.getResources();
        // The color is derived from the same last absence as the texts above.
        ClassRegisterAbsence colorAbsence = CollectionsKt.lastOrNull(student.getAbsences());
        EntryType entryType = colorAbsence != null ? colorAbsence.getEntryType() : null;
        int colorRes;
        if (entryType != null) {
            // Excused kinds (sick note, leave, excused) are neutral, missed or partial attendance
            // (unexcused, late arrival, early leave) negative, and unexpected presence positive;
            // any other entry type throws.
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
            // No absence counts as present, hence positive.
            colorRes = R.color.color_positive;
        }
        typeTextView.setTextColor(ResourcesCompat.getColor(resources, colorRes, null));
    }
}
