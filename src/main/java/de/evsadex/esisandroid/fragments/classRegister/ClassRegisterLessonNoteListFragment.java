/*
 * Lists lesson notes from the view model that the host ClassRegisterLessonNoteListActivity returns
 * from getLessonNoteViewModel. onViewCreated builds a LessonNoteAdapter and wires pull-to-refresh,
 * a floating add button and a note-tap handler. The add button and the note-tap handler both start
 * ClassRegisterLessonNoteActivity with the host intent's extras and the view model's selected
 * subject; the add button passes no note id and a tap passes the tapped note's id. onStart
 * subscribes the adapter to the view model and shows the spinner, and onStop unsubscribes it. The
 * action bar title joins the selected class and the selected subject. Views come from an id cache
 * that onDestroyView clears through the overridden clearViewCache.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.evsadex.esisandroid.ViewIds;
import de.evsadex.esisandroid.classRegister.ClassRegisterLessonNoteActivity;
import de.evsadex.esisandroid.classRegister.ClassRegisterLessonNoteListActivity;
import de.evsadex.esisandroid.classregister.ClassRegisterLessonNote;
import de.evsadex.esisandroid.classregister.ClassRegisterLessonNoteViewModel;
import de.evsadex.esisandroid.fragments.BaseCoroutineFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class ClassRegisterLessonNoteListFragment extends BaseCoroutineFragment {
    @Override
    public void onStart() {
        ClassRegisterLessonNoteViewModel viewModel;
        super.onStart();
        // adapter is null when the host was not a ClassRegisterLessonNoteListActivity or had no
        // view model, and then this start step is skipped.
        LessonNoteAdapter lessonNoteAdapter = this.adapter;
        if (lessonNoteAdapter != null) {
            SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.lessonNoteRefreshLayout);
            // The spinner is turned on before the adapter subscribes; the adapter holds the same
            // layout, passed in at construction.
            swipeRefreshLayout.setRefreshing(true);
            FragmentActivity activity = getActivity();
            // Any other host type becomes null, so the cast below cannot fail.
            if (!(activity instanceof ClassRegisterLessonNoteListActivity)) {
                activity = null;
            }
            ClassRegisterLessonNoteListActivity classRegisterLessonNoteListActivity = (ClassRegisterLessonNoteListActivity) activity;
            // getLessonNoteViewModel is only called when the host matched; the adapter is
            // registered only with a non-null view model.
            if (!(classRegisterLessonNoteListActivity == null || (viewModel = classRegisterLessonNoteListActivity.getLessonNoteViewModel()) == null)) {
                viewModel.registerObserver(lessonNoteAdapter);
            }
        }
    }

    @Override
    public void onStop() {
        ClassRegisterLessonNoteViewModel viewModel;
        super.onStop();
        LessonNoteAdapter lessonNoteAdapter = this.adapter;
        if (lessonNoteAdapter != null) {
            FragmentActivity activity = getActivity();
            if (!(activity instanceof ClassRegisterLessonNoteListActivity)) {
                activity = null;
            }
            ClassRegisterLessonNoteListActivity classRegisterLessonNoteListActivity = (ClassRegisterLessonNoteListActivity) activity;
            // The view model is fetched again here and not kept from onStart, so unregistering
            // assumes the host still returns the same instance.
            if (!(classRegisterLessonNoteListActivity == null || (viewModel = classRegisterLessonNoteListActivity.getLessonNoteViewModel()) == null)) {
                viewModel.unregisterObserver(lessonNoteAdapter);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity activity = getActivity();
        // A null activity also fails instanceof, so no separate null check is needed before the
        // cast.
        if (!(activity instanceof ClassRegisterLessonNoteListActivity)) {
            activity = null;
        }
        ClassRegisterLessonNoteListActivity classRegisterLessonNoteListActivity = (ClassRegisterLessonNoteListActivity) activity;
        if (classRegisterLessonNoteListActivity != null) {
            ClassRegisterLessonNoteViewModel viewModel = classRegisterLessonNoteListActivity.getLessonNoteViewModel();
            // Without a view model nothing is wired, and adapter stays null.
            if (viewModel != null) {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findCachedView(ViewIds.lessonNoteRefreshLayout);
                // The adapter is given the view model, the refresh layout and the handler for note
                // taps.
                this.adapter = new LessonNoteAdapter(viewModel, swipeRefreshLayout, new LessonNoteChoiceHandler(classRegisterLessonNoteListActivity, viewModel));
                ((SwipeRefreshLayout) findCachedView(ViewIds.lessonNoteRefreshLayout)).setOnRefreshListener(new RefreshHandler(viewModel));
                ((FloatingActionButton) findCachedView(ViewIds.addLessonNoteButton)).setOnClickListener(new FabClickHandler(classRegisterLessonNoteListActivity, viewModel));
                RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.lessonNoteRecyclerView);
                // The typed host doubles as the Context for the default vertical
                // LinearLayoutManager.
                recyclerView.setLayoutManager(new LinearLayoutManager(classRegisterLessonNoteListActivity));
                RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.lessonNoteRecyclerView);
                recyclerView2.setAdapter(this.adapter);
                // Null when the host is not an AppCompatActivity, in which case the title steps
                // are skipped.
                AppCompatActivity appCompatActivity = classRegisterLessonNoteListActivity instanceof AppCompatActivity ? classRegisterLessonNoteListActivity : null;
                if (appCompatActivity != null) {
                    ActionBar actionBar = appCompatActivity.getSupportActionBar();
                    if (actionBar != null) {
                        // Joins the selected class and the selected subject with a single space
                        // through string conversion: class "7b" and subject "Math" give "7b Math",
                        // and a null value shows as "null".
                        actionBar.setTitle(viewModel.getBaseViewModel().getSelectedClass() + " " + viewModel.getSelectedSubject());
                    }
                }
                AppCompatActivity appCompatActivity2 = classRegisterLessonNoteListActivity instanceof AppCompatActivity ? classRegisterLessonNoteListActivity : null;
                if (appCompatActivity2 != null) {
                    ActionBar actionBar2 = appCompatActivity2.getSupportActionBar();
                    if (actionBar2 != null) {
                        // The subtitle is a fixed string, unlike the title.
                        actionBar2.setSubtitle("ESIS Klassenbuch");
                    }
                }
            }
        }
    }

    // Looks up a view of this fragment by id and caches the result.
    public View findCachedView(int id) {
        // The map is created lazily, so viewCache stays null until the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        // A null stored for an id not in the layout is treated as a miss, so that id is searched
        // again on every call.
        if (view == null) {
            View rootView = getView();
            // With no view present the lookup returns null and caches nothing. The callers cast
            // and use the result directly, so they depend on the view being present.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Overrides the base fragment's method; it only empties this class's own map, which keeps old
     * views from being reused after the view is recreated.
     */
    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns null until onViewCreated has found a view model.
     */
    public final LessonNoteAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Not attached to the container; the fragment manager attaches the returned view itself.
        View inflate = layoutInflater.inflate(de.evsadex.esisandroid.R.layout.class_register_lesson_note_list_fragment, viewGroup, false);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown, so the next lookup starts from an empty cache.
        clearViewCache();
    }

    // Opens the editor for a new lesson note.
    static final class FabClickHandler implements View.OnClickListener {
        final ClassRegisterLessonNoteListActivity $activity;
        final ClassRegisterLessonNoteViewModel $viewModel;

        FabClickHandler(ClassRegisterLessonNoteListActivity classRegisterLessonNoteListActivity, ClassRegisterLessonNoteViewModel classRegisterLessonNoteViewModel) {
            this.$activity = classRegisterLessonNoteListActivity;
            this.$viewModel = classRegisterLessonNoteViewModel;
        }

        @Override
        public final void onClick(View view) {
            ClassRegisterLessonNoteActivity.Companion companion = ClassRegisterLessonNoteActivity.launcher;
            ClassRegisterLessonNoteListActivity classRegisterLessonNoteListActivity = this.$activity;
            Intent intent = classRegisterLessonNoteListActivity.getIntent();
            // Unlike the student handlers in this package, a null intent is tolerated, and either
            // a missing intent or missing extras falls back to Bundle.EMPTY.
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras == null) {
                extras = Bundle.EMPTY;
            }
            // The subject comes from the view model at click time. The final null argument is
            // where a tap on a note passes that note's id instead.
            companion.start(classRegisterLessonNoteListActivity, extras, this.$viewModel.getSelectedSubject(), null);
        }
    }

    /**
     * A one-argument Kotlin function that the adapter calls with the tapped note.
     */
    static final class LessonNoteChoiceHandler extends Lambda implements Function1 {
        final ClassRegisterLessonNoteListActivity $activity;
        final ClassRegisterLessonNoteViewModel $viewModel;

        LessonNoteChoiceHandler(ClassRegisterLessonNoteListActivity classRegisterLessonNoteListActivity, ClassRegisterLessonNoteViewModel classRegisterLessonNoteViewModel) {
            super(1);
            this.$activity = classRegisterLessonNoteListActivity;
            this.$viewModel = classRegisterLessonNoteViewModel;
        }

        @Override
        public Object invoke(Object value) {
            // The argument is cast without a check. A null value reaches getNoteId below and
            // throws a NullPointerException there.
            onLessonNoteChosen((ClassRegisterLessonNote) value);
            return Unit.INSTANCE;
        }

        public final void onLessonNoteChosen(ClassRegisterLessonNote classRegisterLessonNote) {
            ClassRegisterLessonNoteActivity.Companion companion = ClassRegisterLessonNoteActivity.launcher;
            ClassRegisterLessonNoteListActivity classRegisterLessonNoteListActivity = this.$activity;
            Intent intent = classRegisterLessonNoteListActivity.getIntent();
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras == null) {
                extras = Bundle.EMPTY;
            }
            // Same launch as the add button, except that the tapped note's id is passed as the
            // last argument.
            companion.start(classRegisterLessonNoteListActivity, extras, this.$viewModel.getSelectedSubject(), classRegisterLessonNote.getNoteId());
        }
    }

    /**
     * Each pull-to-refresh gesture calls the lesson-note view model's run method.
     */
    static final class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
        final ClassRegisterLessonNoteViewModel viewModel;

        RefreshHandler(ClassRegisterLessonNoteViewModel classRegisterLessonNoteViewModel) {
            this.viewModel = classRegisterLessonNoteViewModel;
        }

        @Override
        public final void onRefresh() {
            this.viewModel.run();
        }
    }

    /**
     * Id-to-view map; null until the first findCachedView call.
     */
    private HashMap viewCache;
    /**
     * Null until onViewCreated succeeds; it is the observer that onStart registers and onStop
     * unregisters.
     */
    private LessonNoteAdapter adapter;
}
