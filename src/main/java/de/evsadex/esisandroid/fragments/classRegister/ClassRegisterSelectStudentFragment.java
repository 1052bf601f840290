/*
 * Lists the students of the class that the host ClassRegisterBaseActivity returns from
 * getSelectedClass; tapping a student opens that student's page. onViewCreated builds a
 * StudentAdapter with a handler that starts ClassRegisterStudentActivity with the host intent's
 * extras and the student's id. onStart subscribes the adapter to the class view model and onStop
 * unsubscribes it. There is no refresh layout here, so the spinner is not shown. Views come from
 * an id cache that onDestroyView clears.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.ViewIds;
import de.evsadex.esisandroid.classRegister.ClassRegisterBaseActivity;
import de.evsadex.esisandroid.classRegister.ClassRegisterStudentActivity;
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel;
import de.evsadex.esisandroid.classregister.Student;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class ClassRegisterSelectStudentFragment extends Fragment {
    @Override
    public void onStart() {
        ClassRegisterViewModel selectedClass;
        super.onStart();
        // Null when onViewCreated found no selected class; registration is then skipped.
        StudentAdapter studentAdapter = this.adapter;
        if (studentAdapter != null) {
            FragmentActivity activity = getActivity();
            // A non-matching or missing host becomes null, so the cast cannot throw.
            if (!(activity instanceof ClassRegisterBaseActivity)) {
                activity = null;
            }
            ClassRegisterBaseActivity classRegisterBaseActivity = (ClassRegisterBaseActivity) activity;
            // The selected class is only read from a matching host, and the adapter is subscribed
            // only when that class is non-null.
            if (!(classRegisterBaseActivity == null || (selectedClass = classRegisterBaseActivity.getSelectedClass()) == null)) {
                selectedClass.registerObserver(studentAdapter);
            }
        }
    }

    @Override
    public void onStop() {
        ClassRegisterViewModel selectedClass;
        super.onStop();
        StudentAdapter studentAdapter = this.adapter;
        if (studentAdapter != null) {
            FragmentActivity activity = getActivity();
            if (!(activity instanceof ClassRegisterBaseActivity)) {
                activity = null;
            }
            ClassRegisterBaseActivity classRegisterBaseActivity = (ClassRegisterBaseActivity) activity;
            // The selected class is read again here, so it must be the same instance that onStart
            // registered with for the unsubscribe to take effect.
            if (!(classRegisterBaseActivity == null || (selectedClass = classRegisterBaseActivity.getSelectedClass()) == null)) {
                selectedClass.unregisterObserver(studentAdapter);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ClassRegisterViewModel selectedClass;
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (!(activity instanceof ClassRegisterBaseActivity)) {
                activity = null;
            }
            ClassRegisterBaseActivity classRegisterBaseActivity = (ClassRegisterBaseActivity) activity;
            // Nothing is wired without a selected class, and adapter then stays null.
            if (classRegisterBaseActivity != null && (selectedClass = classRegisterBaseActivity.getSelectedClass()) != null) {
                // The adapter takes only the class view model and the tap handler.
                this.adapter = new StudentAdapter(selectedClass, new StudentChoiceHandler(activity));
                RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.studentsRecyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.studentsRecyclerView);
                recyclerView2.setAdapter(this.adapter);
                // activity is set to null when it is not an AppCompatActivity; the action bar is
                // then left unchanged.
                if (!(activity instanceof AppCompatActivity)) {
                    activity = null;
                }
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                if (appCompatActivity != null) {
                    ActionBar actionBar = appCompatActivity.getSupportActionBar();
                    if (actionBar != null) {
                        // The title and subtitle are fixed strings.
                        actionBar.setTitle("Schüler wählen");
                    }
                }
                if (!(activity instanceof AppCompatActivity)) {
                    activity = null;
                }
                AppCompatActivity appCompatActivity2 = (AppCompatActivity) activity;
                if (appCompatActivity2 != null) {
                    ActionBar actionBar2 = appCompatActivity2.getSupportActionBar();
                    if (actionBar2 != null) {
                        actionBar2.setSubtitle("ESIS Klassenbuch");
                    }
                }
            }
        }
    }

    // Looks up a view of this fragment by id and caches the result.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // The key is the boxed id. A null stored for an id missing from the layout counts as a
        // miss, so that id is looked up again.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            // With no view, null is returned and nothing is cached; onViewCreated calls this only
            // after the view exists.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Dropping cached views keeps a recreated view from returning views of the destroyed
     * hierarchy.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null until onViewCreated has found a selected class.
     */
    public final StudentAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false; the fragment manager attaches the view.
        View inflate = layoutInflater.inflate(de.evsadex.esisandroid.R.layout.class_register_select_student_fragment, viewGroup, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    static final class StudentChoiceHandler extends Lambda implements Function1 {
        final FragmentActivity $activity;

        StudentChoiceHandler(FragmentActivity activity) {
            super(1);
            this.$activity = activity;
        }

        @Override
        public Object invoke(Object value) {
            onStudentChosen((Student) value);
            return Unit.INSTANCE;
        }

        /**
         * This handler has no branch for a null student: getStudentId then throws a
         * NullPointerException, and a student whose id is null throws one below. In both cases no
         * activity is started.
         */
        public final void onStudentChosen(Student student) {
            ClassRegisterStudentActivity.Companion companion = ClassRegisterStudentActivity.launcher;
            FragmentActivity activity = this.$activity;
            Intent intent = activity.getIntent();
            // getIntent is used without a null check; when the intent has no extras, Bundle.EMPTY
            // is passed instead.
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = Bundle.EMPTY;
            }
            Integer studentId = student.getStudentId();
            if (studentId == null) {
                throw new NullPointerException();
            }
            companion.start(activity, extras, studentId);
        }
    }

    /**
     * Id-to-view cache; null until the first lookup.
     */
    private HashMap viewCache;
    private StudentAdapter adapter;
}
