/*
 * Shows the shared booking model from BookingTabActivity as a student and teacher list through a
 * BookingTeacherListAdapter. onCreateView must run first to keep the RecyclerView. onStart then
 * creates a fresh adapter from the model, and refreshAdapter later re-flattens that same adapter
 * from the current model.
 */
package de.evsadex.esisandroid.fragments.booking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.booking.BookingTabActivity;
import de.evsadex.esisandroid.booking2.SchoolDetails;

import java.util.HashMap;

public final class BookingTeacherListFragment extends Fragment {

    private BookingTeacherListAdapter adapter;
    private RecyclerView recyclerView;
    private HashMap viewCache;

    @Override
    public void onStart() {
        super.onStart();

        SchoolDetails bookingModel = BookingTabActivity.Companion.getBookingModel();

        // Without a model no adapter is set, and refreshAdapter depends on one having been created
        // here.
        if (bookingModel != null) {
            this.adapter = new BookingTeacherListAdapter(this, bookingModel);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View container_without_attach = inflater.inflate(de.evsadex.esisandroid.R.layout.fragment_booking_teacher_list, container, false);

        recyclerView = (RecyclerView) container_without_attach
                .findViewById(R.id.booking_teacher_list_recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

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

    public final void refreshAdapter() {
        SchoolDetails bookingModel = BookingTabActivity.Companion.getBookingModel();
        // A missing model leaves the list unchanged; updateModel rebuilds the entries and redraws
        // every row.
        if (bookingModel != null) {
            adapter.updateModel(bookingModel);
        }
    }
}
