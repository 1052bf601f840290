/*
 * Shows the selected class as a pull-to-refresh list, using the view model that the host
 * ClassRegisterBaseActivity returns from getSelectedClass. onViewCreated builds a
 * ClassRegisterAdapter over that view model and wires the refresh gesture and two choice handlers;
 * each handler starts another activity and passes on the host intent's extras. onStart registers
 * the adapter as an observer of the view model and turns the spinner on, and onStop unregisters
 * it, so updates reach the list only while the fragment is started. The adapter is set only when
 * the host is a ClassRegisterBaseActivity with a non-null selected class; otherwise onStart and
 * onStop do nothing. Views are found through an id cache that onDestroyView clears.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.evsadex.esisandroid.ViewIds;
import de.evsadex.esisandroid.classRegister.ClassRegisterBaseActivity;
import de.evsadex.esisandroid.classRegister.ClassRegisterSelectStudentActivity;
import de.evsadex.esisandroid.classRegister.ClassRegisterSelectSubjectActivity;
import de.evsadex.esisandroid.classRegister.ClassRegisterStudentActivity;
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel;
import de.evsadex.esisandroid.classregister.Student;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class ClassRegisterClassInfoFragment extends Fragment {
    @Override
    public void onStart() {
        ClassRegisterViewModel selectedClass;
        super.onStart();
        // The adapter stays null when onViewCreated found no selected class, so this null check
        // makes the whole method do nothing in that case.
        ClassRegisterAdapter classRegisterAdapter = this.adapter;
        if (classRegisterAdapter != null) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.classInfoRefreshLayout);
            // The spinner is switched on before the adapter subscribes; the adapter was given this
            // same layout when it was built in onViewCreated.
            swipeRefreshLayout.setRefreshing(true);
            FragmentActivity activity = getActivity();
            // A host of any other type, or no host at all, becomes null so that the cast below
            // cannot throw a ClassCastException.
            if (!(activity instanceof ClassRegisterBaseActivity)) {
                activity = null;
            }
            ClassRegisterBaseActivity classRegisterBaseActivity = (ClassRegisterBaseActivity) activity;
            // Because of the short-circuit, getSelectedClass is called and assigned only when the
            // host is non-null; registration is skipped if either value is null.
            if (!(classRegisterBaseActivity == null || (selectedClass = classRegisterBaseActivity.getSelectedClass()) == null)) {
                selectedClass.registerObserver(classRegisterAdapter);
            }
        }
    }

    @Override
    public void onStop() {
        ClassRegisterViewModel selectedClass;
        super.onStop();
        // onStop repeats the host and selected-class lookup rather than keeping the instance
        // registered in onStart, so unregistering relies on getSelectedClass returning that same
        // observable.
        ClassRegisterAdapter classRegisterAdapter = this.adapter;
        if (classRegisterAdapter != null) {
            FragmentActivity activity = getActivity();
            if (!(activity instanceof ClassRegisterBaseActivity)) {
                activity = null;
            }
            ClassRegisterBaseActivity classRegisterBaseActivity = (ClassRegisterBaseActivity) activity;
            if (!(classRegisterBaseActivity == null || (selectedClass = classRegisterBaseActivity.getSelectedClass()) == null)) {
                selectedClass.unregisterObserver(classRegisterAdapter);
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
            // Nothing is wired unless the host has a selected class; adapter then stays null, and
            // onStart and onStop skip their work.
            if (classRegisterBaseActivity != null && (selectedClass = classRegisterBaseActivity.getSelectedClass()) != null) {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.classInfoRefreshLayout);
                // The adapter gets the view model, the refresh layout, a one-argument handler for
                // student taps and a no-argument handler for choosing a subject.
                this.adapter = new ClassRegisterAdapter(selectedClass, swipeRefreshLayout, new StudentChoiceHandler(activity), new SubjectChoiceHandler(activity));
                ((SwipeRefreshLayout) findCachedView(ViewIds.classInfoRefreshLayout)).setOnRefreshListener(new RefreshHandler(selectedClass));
                RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.classInfoRecyclerView);
                // A LinearLayoutManager with default settings gives a vertical, single-column
                // list.
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.classInfoRecyclerView);
                recyclerView2.setAdapter(this.adapter);
                // activity is reused and set to null when it is not an AppCompatActivity, so the
                // action bar steps run only on an AppCompatActivity host.
                if (!(activity instanceof AppCompatActivity)) {
                    activity = null;
                }
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                if (appCompatActivity != null) {
                    ActionBar actionBar = appCompatActivity.getSupportActionBar();
                    if (actionBar != null) {
                        // The title and subtitle are fixed strings and do not depend on the
                        // selected class.
                        actionBar.setTitle("Absenzen");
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
        // The map is created on first lookup, so viewCache is null until a view has been
        // requested.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // findViewById can return null and that null is stored too, so an id missing from the
        // layout is searched again on every call.
        if (view == null) {
            View rootView = getView();
            // Before onCreateView has returned, or after the view is destroyed, there is no root
            // and nothing is cached. Callers here cast and use the result directly, so they must
            // only run while the view exists.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Cached views belong to a single view hierarchy. Emptying the map makes a recreated view be
     * looked up fresh rather than return views from the old one.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(de.evsadex.esisandroid.R.layout.class_register_class_info_fragment, viewGroup, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the superclass has torn the view down, so no later lookup can
        // reuse a stale view.
        clearViewCache();
    }

    /**
     * Connects the pull-to-refresh gesture to the view model: each swipe calls its run method.
     */
    static final class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
        final ClassRegisterViewModel viewModel;

        RefreshHandler(ClassRegisterViewModel classRegisterViewModel) {
            this.viewModel = classRegisterViewModel;
        }

        @Override
        public final void onRefresh() {
            this.viewModel.run();
        }
    }

    /**
     * A Kotlin no-argument function (arity 0 is passed to Lambda) that the adapter calls to open
     * subject selection.
     */
    static final class SubjectChoiceHandler extends Lambda implements Function0 {
        final FragmentActivity $activity;

        SubjectChoiceHandler(FragmentActivity activity) {
            super(0);
            this.$activity = activity;
        }

        public final void openSubjectSelection() {
            ClassRegisterSelectSubjectActivity.Launcher companion = ClassRegisterSelectSubjectActivity.Launcher;
            FragmentActivity activity = this.$activity;
            Intent intent = activity.getIntent();
            Bundle extras = intent.getExtras();
            // If the host intent carried no extras, Bundle.EMPTY is used, so the launcher always
            // receives a non-null bundle.
            if (extras == null) {
                extras = Bundle.EMPTY;
            }
            companion.start(activity, extras);
        }

        @Override
        public Object invoke() {
            openSubjectSelection();
            // Kotlin expects a Unit result from a function whose return type is Unit, so invoke
            // returns the Unit singleton.
            return Unit.INSTANCE;
        }
    }

    /**
     * A one-argument Kotlin function that the adapter calls with a Student, or with null.
     */
    static final class StudentChoiceHandler extends Lambda implements Function1 {
        final FragmentActivity $activity;

        StudentChoiceHandler(FragmentActivity activity) {
            super(1);
            this.$activity = activity;
        }

        @Override
        public Object invoke(Object value) {
            // The argument is cast without a check; any non-Student value throws a
            // ClassCastException here.
            onStudentChosen((Student) value);
            return Unit.INSTANCE;
        }

        // A null student opens the student selection instead of a student's page.
        public final void onStudentChosen(Student student) {
            if (student != null) {
                ClassRegisterStudentActivity.Companion companion = ClassRegisterStudentActivity.launcher;
                FragmentActivity activity = this.$activity;
                Intent intent = activity.getIntent();
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    extras = Bundle.EMPTY;
                }
                Integer studentId = student.getStudentId();
                // A student with no id fails here with a NullPointerException, before any activity
                // is started.
                if (studentId == null) {
                    throw new NullPointerException();
                }
                companion.start(activity, extras, studentId);
                return;
            }
            ClassRegisterSelectStudentActivity.Launcher companion2 = ClassRegisterSelectStudentActivity.Launcher;
            FragmentActivity activity2 = this.$activity;
            Intent intent2 = activity2.getIntent();
            Bundle extras2 = intent2.getExtras();
            if (extras2 == null) {
                extras2 = Bundle.EMPTY;
            }
            companion2.start(activity2, extras2);
        }
    }

    /**
     * Maps view ids to views found under getView(); null until the first lookup.
     */
    private HashMap viewCache;
    /**
     * Null until onViewCreated finds a selected class; it is the observer that onStart registers
     * and onStop unregisters.
     */
    private ClassRegisterAdapter adapter;
}
