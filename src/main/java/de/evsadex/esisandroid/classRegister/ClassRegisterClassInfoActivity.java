/*
 * Passes its own layout to the base class and offers a start entry that launches it with school
 * id, user info index, teacher name and selected class as intent extras under the base class's
 * keys.
 */
package de.evsadex.esisandroid.classRegister;

import android.content.Context;
import android.content.Intent;

import de.evsadex.esisandroid.R;

import kotlin.jvm.internal.Intrinsics;

public final class ClassRegisterClassInfoActivity extends ClassRegisterBaseActivity {
    public final static ClassRegisterClassInfoCompanion Companion = new ClassRegisterClassInfoCompanion(null);

    public ClassRegisterClassInfoActivity() {
        // The base class receives the layout resource to use.
        super(R.layout.class_register_class_info_activity);
    }

    /** The Kotlin callers call start on the class itself. */
    public static void start(Context context, String schoolId, int userInfoIndex, String teacherName, String selectedClass) {
        Companion.start(context, schoolId, userInfoIndex, teacherName, selectedClass);
    }

    public static final class ClassRegisterClassInfoCompanion {
        private ClassRegisterClassInfoCompanion() {}

        public ClassRegisterClassInfoCompanion(Object constructorMarker) {
            this();
        }

        /**
         * Each object argument fails fast with an exception when null; userInfoIndex is a
         * primitive and is not checked.
         */
        public final void start(Context context, String schoolId, int userInfoIndex, String teacherName, String selectedClass) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(schoolId, "schoolId");
            Intrinsics.checkParameterIsNotNull(teacherName, "teacherName");
            Intrinsics.checkParameterIsNotNull(selectedClass, "selectedClass");
            Intent intent = new Intent(context, ClassRegisterClassInfoActivity.class);
            // Keys come from the base class's ExtraKeys, so whoever reads the extras must use the
            // same keys; an index of 2 is stored as an int extra under getUserInfoIndexKey.
            ClassRegisterBaseActivity.ExtraKeys extraKeys = ClassRegisterBaseActivity.extraKeys;
            intent.putExtra(extraKeys.getSchoolIdKey(), schoolId);
            intent.putExtra(extraKeys.getUserInfoIndexKey(), userInfoIndex);
            intent.putExtra(extraKeys.getTeacherNameKey(), teacherName);
            intent.putExtra(extraKeys.getClassKey(), selectedClass);
            context.startActivity(intent);
        }
    }
}
