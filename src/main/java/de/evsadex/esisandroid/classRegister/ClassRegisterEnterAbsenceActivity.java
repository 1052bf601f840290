/*
 * Hosts an absence entry fragment inside the base class register activity. A done action in the
 * menu asks the fragment to save, and a close icon replaces the usual up arrow. The start entry
 * copies a caller's bundle into the intent and adds the student id and entry type under this
 * class's own keys.
 */
package de.evsadex.esisandroid.classRegister;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.fragments.classRegister.ClassRegisterEnterAbsenceFragment;
import de.evsadex.esisandroid.classregister.EntryType;

import kotlin.jvm.internal.Intrinsics;

public final class ClassRegisterEnterAbsenceActivity extends ClassRegisterBaseActivity {
    /**
     * Extra key under which start stores the student id.
     */
    public static final String studentIdKey = "STUDENT_ID_KEY";
    /**
     * Extra key under which start stores the entry type's value.
     */
    public static final String entryTypeKey = "ENTRY_TYPE_KEY";
    public static final ClassRegisterEnterAbsenceActivity.ClassRegisterEnterAbsenceCompanion Companion;

    public static final String getEntryTypeKey() {
        return entryTypeKey;
    }

    public static final String getStudentIdKey() {
        return studentIdKey;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        this.getMenuInflater().inflate(R.menu.class_register_enter_absence, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // Every other item, home included, is left to the superclass.
        if (item.getItemId() != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        } else {
            // The fragment is found by its id in the layout; if it is missing or of another type,
            // the tap is consumed without saving.
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_enter_absence);
            ClassRegisterEnterAbsenceFragment absenceFragment;
            if (fragment instanceof ClassRegisterEnterAbsenceFragment) {
                absenceFragment = (ClassRegisterEnterAbsenceFragment)fragment;
            } else {
                absenceFragment = null;
            }

            if (absenceFragment != null) {
                absenceFragment.save();
            }

            return true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // Runs on every start, so the close icon is set again each time the screen comes back.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_action_close);
        }

    }

    public ClassRegisterEnterAbsenceActivity() {
        super(R.layout.class_register_enter_absence_activity);
    }

    static {
        // Created once when the class loads; the argument is ignored.
        Companion = new ClassRegisterEnterAbsenceActivity.ClassRegisterEnterAbsenceCompanion(null);
    }

    public static final class ClassRegisterEnterAbsenceCompanion {
        public final String getStudentIdKey() {
            return ClassRegisterEnterAbsenceActivity.getStudentIdKey();
        }

        public final String getEntryTypeKey() {
            return ClassRegisterEnterAbsenceActivity.getEntryTypeKey();
        }

        public final void start(Context context, Bundle bundle, int studentId, EntryType entryType) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            Intrinsics.checkParameterIsNotNull(entryType, "entryType");
            Intent intent = new Intent(context, ClassRegisterEnterAbsenceActivity.class);
            // The caller's bundle goes in first, so the two puts below override any keys of the
            // same name in it.
            intent.putExtras(bundle);
            intent.putExtra(this.getStudentIdKey(), studentId);
            // Stores what getValue returns, not the EntryType object itself.
            intent.putExtra(this.getEntryTypeKey(), entryType.getValue());
            context.startActivity(intent);
        }

        private ClassRegisterEnterAbsenceCompanion() {
        }

        public ClassRegisterEnterAbsenceCompanion(Object constructorMarker) {
            this();
        }
    }
}
