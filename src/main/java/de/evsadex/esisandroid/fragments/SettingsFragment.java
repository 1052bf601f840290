/*
 * Runs the settings screen. The screen shows a header with a notifications switch and a title, a
 * list of accounts, and a footer row that opens AddUserActivity. onCreateView inflates the list
 * layout plus unattached header and footer views, and onViewCreated wires up the switch, title and
 * footer. onResume sets a new SettingsAdapter each time, so the list is rebuilt from the model
 * whenever the fragment resumes. onDetach saves the model, and view lookups go through a
 * per-fragment cache that is cleared when the view is destroyed.
 */
package de.evsadex.esisandroid.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.AddUserActivity;
import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.ViewIds;
import de.evsadex.esisandroid.model.MainModel;
import de.evsadex.esisandroid.notifications.MyFirebaseMessagingService;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class SettingsFragment extends Fragment {

    /**
     * Maps view ids to views found in the current layout; cleared in onDestroyView so no entry
     * points into a destroyed layout.
     */
    private HashMap viewCache;

    private View headerView;
    private View footerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");

        FragmentActivity activity = getActivity();

        // Without an activity there is no context for the model or preferences, so nothing is
        // wired up.
        if(activity == null) return;
        final FragmentActivity activity1 = activity;

        RecyclerView settingsRecyclerView = (RecyclerView) findViewCached(ViewIds.settingsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(settingsRecyclerView, "settingsRecyclerView");
        settingsRecyclerView.setLayoutManager(new LinearLayoutManager(activity1));

        MainModel mainModel = MainModel.Companion.getInstance(activity1);

        // The "Notifications" boolean in this private preferences file sets the switch's starting
        // state and counts as off when it is unset.
        final SharedPreferences sharedPreferences = activity1.getSharedPreferences("Preferences", Context.MODE_PRIVATE);


        final SwitchCompat checkBox = headerView.findViewById(R.id.enableNotificationsSwitch);
        Intrinsics.checkExpressionValueIsNotNull(checkBox, "checkBox");
        final TextView textView = headerView.findViewById(R.id.enableNotificationsSwitchLabel);
        checkBox.setChecked(sharedPreferences.getBoolean("Notifications", false));
        Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
        // The label shows AN when the switch is on and AUS when it is off.
        textView.setText(checkBox.isChecked()?"AN":"AUS");

        // Each toggle passes the new state, the model and the preferences to
        // setNotificationsEnabled, then updates the label to match.
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            MyFirebaseMessagingService.NotificationSettings companion = MyFirebaseMessagingService.Companion;
            Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "sharedPreferences");
            companion.setNotificationsEnabled(mainModel, sharedPreferences, isChecked);
            Intrinsics.checkExpressionValueIsNotNull(textView, "textView");
            textView.setText(isChecked?"AN":"AUS");
        });

        TextView textView1 = (TextView) headerView.findViewById(R.id.titleTextView);
        Intrinsics.checkExpressionValueIsNotNull(textView1, "headerView!!.findViewById(R.id.titleTextView)");
        textView1.setText("Meine ESIS Autorisierungen");
        View view1 = footerView.findViewById(R.id.clickableLayout);
        Intrinsics.checkExpressionValueIsNotNull(view1, "footerView!!.findViewById(R.id.clickableLayout)");
        // Starts AddUserActivity. When this fragment resumes afterwards, onResume builds a new
        // adapter from the model.
        view1.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                Intent intent = new Intent(activity1, AddUserActivity.class);
                activity1.startActivity(intent);
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Not attached to the container either: header and footer become the first and last
        // rows of the list.
        headerView = inflater.inflate(R.layout.fragment_settings_header, container, false);
        footerView = inflater.inflate(R.layout.fragment_settings_footer, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();

        if(activity == null) return;
        final FragmentActivity activity1 = activity;

        // Persists the shared model through saveData before the fragment detaches.
        MainModel.Companion.getInstance(activity1).saveData(activity1);
        super.onDetach();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

	public View findViewCached(int resId) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		// A cached null counts as a miss, so an id that matched nothing is searched again on the
		// next call.
		View result = (View)this.viewCache.get(resId);
		if (result == null) {
			View view1 = this.getView();
			// Before onCreateView or after the view is destroyed there is no layout to search, so
			// null is returned and nothing is cached.
			if (view1 == null) {
				return null;
			}

			result = view1.findViewById(resId);
			this.viewCache.put(resId, result);
		}

		return result;
	}

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();

        if(activity == null) return;
        final FragmentActivity activity1 = activity;

        MainModel mainModel = MainModel.Companion.getInstance(activity1);
        RecyclerView settingsRecyclerView = (RecyclerView) findViewCached(ViewIds.settingsRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(settingsRecyclerView, "settingsRecyclerView");
        View header = headerView;
        View footer = footerView;
        // A new adapter on every resume reads the model's account list afresh and reuses the
        // header and footer views set up in onViewCreated.
        settingsRecyclerView.setAdapter(new SettingsAdapter(activity1, mainModel, header, footer));
    }
}
