/*
 * Hosts the booking screens in one container view. onCreateView inflates the layout, and each
 * onStart swaps a fresh BookingListFragment into the container through the fragment manager,
 * keeping a reference for getListFragment. Item clicks in the booking list later replace the same
 * container with a detail fragment.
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

public final class BookingContainerFragment extends Fragment {

   private BookingListFragment listFragment;
    private HashMap cachedViews;

    @Override
    public void onStart() {
        super.onStart();
        // getFragmentManager is null while the fragment is not attached; then no list is placed
        // and listFragment keeps its previous value.
        FragmentManager fragmentManager = getFragmentManager();

        if(fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            if(fragmentTransaction != null) {
                // Every successful start replaces whatever occupies the container with a new list,
                // so listFragment points at the latest one.
                BookingListFragment newListFragment = new BookingListFragment();
                fragmentTransaction.replace(R.id.fragment_booking_list_container, newListFragment);
                this.listFragment = newListFragment;
                fragmentTransaction.commit();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking_list_container, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    public void clearCachedViews() {
        if (this.cachedViews != null) {
            this.cachedViews.clear();
        }

    }

    public final BookingListFragment getListFragment() {
        return this.listFragment;
    }


}
