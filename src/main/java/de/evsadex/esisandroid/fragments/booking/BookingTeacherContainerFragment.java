/*
 * Hosts a BookingTeacherListFragment inside its own layout, swapping a fresh instance into the
 * list container each time this fragment starts. getTeacherListFragment exposes the latest
 * instance and returns null until the first start.
 */
package de.evsadex.esisandroid.fragments.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.evsadex.esisandroid.R;

import java.util.HashMap;

public final class BookingTeacherContainerFragment extends Fragment {

	private BookingTeacherListFragment teacherListFragment;
	private HashMap viewCache;

	@Override
	public void onStart() {
		super.onStart();

		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			if (fragmentTransaction != null) {
                // This runs on every start, so each start installs a new list fragment and
                // getTeacherListFragment then returns that new instance.
                teacherListFragment = new BookingTeacherListFragment();
				fragmentTransaction.replace(R.id.fragment_booking_teacher_list_container, teacherListFragment);
				fragmentTransaction.commit();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        // Only the container is inflated here; its content is added in onStart, after this view
        // exists.
        return inflater.inflate(R.layout.fragment_booking_teacher_list_container, container, false);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearViewCache();
	}

	public void clearViewCache() {
		HashMap hashMap = this.viewCache;
		if (hashMap != null) {
			hashMap.clear();
		}
	}

	public final BookingTeacherListFragment getTeacherListFragment() {
		return this.teacherListFragment;
	}
}
