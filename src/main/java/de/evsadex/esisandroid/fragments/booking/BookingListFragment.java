/*
 * Shows the shared booking model held by BookingTabActivity in a vertical RecyclerView through a
 * BookingListAdapter. onCreateView inflates the layout and keeps the RecyclerView. onStart then
 * builds an adapter from the model and attaches it. The refresh and insert methods later push the
 * current model into that adapter and notify it. Those methods rely on onStart having created the
 * adapter, and they throw NullPointerException when the model is absent, whereas onStart simply
 * leaves the list without an adapter.
 */
package de.evsadex.esisandroid.fragments.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.booking.BookingTabActivity;
import de.evsadex.esisandroid.booking2.SchoolDetails;

import java.util.HashMap;

public final class BookingListFragment extends Fragment {

	private BookingListAdapter adapter;
	private RecyclerView recyclerView;
	private HashMap viewCache;

	public final void refreshAdapter() {
		SchoolDetails bookingModel = BookingTabActivity.Companion.getBookingModel();
		if (bookingModel == null) throw new NullPointerException();

		adapter.setBookingModel(bookingModel);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();

		SchoolDetails bookingModel = BookingTabActivity.Companion.getBookingModel();

		// A new adapter is built on every start, so the list reflects the model as it stood at the
		// latest start.
		if (bookingModel != null) {
			this.adapter = new BookingListAdapter(this, bookingModel);
			recyclerView.setAdapter(adapter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		// Without a host activity no view is created, and recyclerView stays unassigned.
		if (activity == null) return null;

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View container_without_attach = inflater.inflate(de.evsadex.esisandroid.R.layout.fragment_booking_list, container, false);

		recyclerView = (RecyclerView) container_without_attach
				.findViewById(de.evsadex.esisandroid.R.id.booking_list_recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));

		return container_without_attach;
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

    // Adapter positions are shifted by one because of the header row
    public final void refreshItemAt(int position) {
        SchoolDetails bookingModel = BookingTabActivity.Companion.getBookingModel();
        if (bookingModel == null) throw new NullPointerException();

        adapter.setBookingModel(bookingModel);
        adapter.notifyItemInserted(position+1);
        recyclerView.scrollToPosition(position+1);
    }

    public final void insertItemAt(int position) {
        SchoolDetails bookingModel = BookingTabActivity.Companion.getBookingModel();
        if (bookingModel == null) throw new NullPointerException();

        adapter.setBookingModel(bookingModel);
        recyclerView.scrollToPosition(position+1);
        adapter.notifyItemRemoved(position+1);
    }
}
