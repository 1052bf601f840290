/*
 * Shows the subject list of the host activity's selected class and lets the user open a subject or
 * add a new one. Once the view exists, onViewCreated builds a SubjectSearchController from the
 * selected class model and passes it two callbacks. One callback opens the lesson list for a
 * subject name. The other opens the add-subject dialog prefilled with that name. The same
 * controller is the RecyclerView adapter and, from onStart to onStop, an observer registered on
 * the model. Views are found through a per-fragment id cache that is emptied when the view is
 * destroyed.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import de.evsadex.esisandroid.ViewIds;
import de.evsadex.esisandroid.classRegister.ClassRegisterBaseActivity;
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ClassRegisterSelectSubjectFragment extends Fragment {
	/**
	 * Stays null when the host is not a ClassRegisterBaseActivity or has no selected class. In
	 * that case onStart and onStop skip observer registration.
	 */
	private SubjectSearchController adapter;
	/**
	 * Raw map from view id to found view, created on the first lookup.
	 */
	private HashMap viewCache;

	// Asks for the subject to add, prefilled with the given one.
	private final void showSubjectDialog(String subject) {
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			TextInputLayout layout = new TextInputLayout(activity);
			layout.setHint("Schulfach");
			TextInputEditText input = new TextInputEditText(activity);
			input.setText(subject);
			Resources resources = this.getResources();

			// 12dp converted to pixels
			int padding = (int) (12 * resources.getDisplayMetrics().density + 0.5F);
			layout.setPadding(padding, padding, padding, padding);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the field spans the dialog width and
			// is as tall as its content.
			layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			layout.addView(input, new LinearLayout.LayoutParams(-1, -2));

			// The positive listener holds the input field, so the text is read only when the user
			// confirms. Pressing the negative button or cancelling only closes the dialog.
			AlertDialog dialog = (new AlertDialog.Builder(activity))
					.setMessage("F\u00fcr welches Fach sollen Hausaufgaben oder Unterrichtsstoff eingetragen werden?")
					.setCancelable(true).setOnCancelListener(CancelListener.instance).setView(layout)
					.setNegativeButton("Abbrechen", NegativeClickListener.instance)
					.setPositiveButton("Hinzuf\u00fcgen", new AddSubjectClickListener(activity, input)).create();

			dialog.show();
		}

	}

	/**
	 * Lets the subject callback and the button listener in onViewCreated reach the private dialog
	 * method.
	 */
	public static final void openSubjectDialog(ClassRegisterSelectSubjectFragment fragment, String subject) {
		fragment.showSubjectDialog(subject);
	}

	@Override
	public void onStart() {
		super.onStart();
		SubjectSearchController adapter = this.adapter;
		if (adapter != null) {
			FragmentActivity activity = this.getActivity();
			ClassRegisterBaseActivity activity1 = activity instanceof ClassRegisterBaseActivity ? (ClassRegisterBaseActivity) activity : null;
			if (activity1 != null) {
				ClassRegisterViewModel model = activity1.getSelectedClass();
				if (model != null) {
					// Paired with unregisterObserver in onStop, which repeats the same model
					// lookup, so the controller follows model changes while the fragment is
					// started.
					model.registerObserver(adapter);
				}
			}
		}
	}

	public final SubjectSearchController getAdapter() {
		return this.adapter;
	}

	@Override
	public void onStop() {
		super.onStop();
		SubjectSearchController adapter = this.adapter;
		if (adapter != null) {
			FragmentActivity activity = this.getActivity();
			ClassRegisterBaseActivity activity1 = activity instanceof ClassRegisterBaseActivity ? (ClassRegisterBaseActivity) activity : null;
			if (activity1 != null) {
				ClassRegisterViewModel model = activity1.getSelectedClass();
				if (model != null) {
					model.unregisterObserver(adapter);
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			// If the host is not a ClassRegisterBaseActivity or has no selected class, nothing is
			// set up: no adapter, no button handler and no title.
			ClassRegisterBaseActivity activity1 = activity instanceof ClassRegisterBaseActivity ? (ClassRegisterBaseActivity) activity : null;
			if (activity1 != null) {
				ClassRegisterViewModel model = activity1.getSelectedClass();
				if (model != null) {
					// Local one-argument Function1 that forwards a subject name to the add-subject
					// dialog; super(1) records that arity.
					final class SubjectSelectedCallback extends Lambda<Unit> implements Function1<String, Unit> {

						SubjectSelectedCallback() {
							super(1);
						}

						public final void onSubjectSelected(String it) {
							openSubjectDialog(ClassRegisterSelectSubjectFragment.this, it);
						}

						@Override
						public Unit invoke(String subject) {
							onSubjectSelected(subject);
							return Unit.INSTANCE;
						}
					}
					// A new controller is built each time the view is created and replaces any
					// earlier one.
					this.adapter = new SubjectSearchController(model, new OpenLessonListFunction(activity),
							new SubjectSelectedCallback());

					FloatingActionButton fab = (FloatingActionButton) this.findCachedView(ViewIds.addSubjectButton);
					fab.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View it) {
							// The button opens the dialog with an empty field.
							openSubjectDialog(ClassRegisterSelectSubjectFragment.this, "");
						}
					});
					RecyclerView recycler = (RecyclerView) this.findCachedView(ViewIds.subjectsRecyclerView);
					// The default LinearLayoutManager lists the subjects vertically.
					recycler.setLayoutManager(new LinearLayoutManager(activity));
					RecyclerView recycler1 = (RecyclerView) this.findCachedView(ViewIds.subjectsRecyclerView);
					recycler1.setAdapter(this.adapter);
					AppCompatActivity compatActivity = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
					if (compatActivity != null) {
						ActionBar actionBar = compatActivity.getSupportActionBar();
						if (actionBar != null) {
							// The title joins the class name from the model with a fixed suffix.
							actionBar.setTitle(model.getSelectedClass() + " Schulfach w\u00e4hlen");
						}
					}

					// Title and subtitle are set only when the host is an AppCompatActivity that
					// has a support action bar.
					compatActivity = activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
					if (compatActivity != null) {
						ActionBar actionBar = compatActivity.getSupportActionBar();
						if (actionBar != null) {
							actionBar.setSubtitle("ESIS Klassenbuch");
						}
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves attaching the returned view to the container to the fragment
		// framework.
		View view = inflater.inflate(de.evsadex.esisandroid.R.layout.class_register_select_subject_fragment, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the views of the destroyed hierarchy, so a later view creation looks them up
		// again.
		this.clearViewCache();
	}

	public void clearViewCache() {
		HashMap cache = this.viewCache;
		if (cache != null) {
			cache.clear();
		}

	}

	// Looks up a view of this fragment's layout and caches it by id.
	public View findCachedView(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		// The int id is autoboxed to an Integer key.
		View view = (View) this.viewCache.get(id);
		// A stored null reads the same as a missing key, so an id whose lookup gave null is looked
		// up again on the next call.
		if (view == null) {
			View rootView = this.getView();
			// Before onCreateView or after onDestroyView there is no root view, and null is
			// returned without caching.
			if (rootView == null) {
				return null;
			}

			view = rootView.findViewById(id);
			this.viewCache.put(id, view);
		}

		return view;
	}
}
