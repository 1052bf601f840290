/*
 * Hosts two tabs in a view pager, one for a teacher list container fragment and one for a booking
 * list container fragment, and keeps the booking model in a static field that other code sets and
 * reads. Callers hand in a new model through showBookings, onBookingsChanged, onBookingAdded or
 * showBookingsAt. Each stores it, redraws the teacher list whole, and then redraws either the
 * whole booking list or one row of it. The container fragments must be assigned in onCreate before
 * any redraw, and the pager adapter reassigns them to whatever fragments it actually shows. The
 * activity closes itself on start if no model has been set.
 */
package de.evsadex.esisandroid.booking;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.ViewIds;
import de.evsadex.esisandroid.fragments.booking.BookingContainerFragment;
import de.evsadex.esisandroid.fragments.booking.BookingListFragment;
import de.evsadex.esisandroid.fragments.booking.BookingTeacherContainerFragment;
import de.evsadex.esisandroid.fragments.booking.BookingTeacherListFragment;
import de.evsadex.esisandroid.booking2.SchoolDetails;

import kotlin.jvm.internal.Intrinsics;


import java.util.HashMap;

public final class BookingTabActivity extends AppCompatActivity {

    /**
     * Static, so it outlives any one activity instance and is read by the companion and by
     * currentDetails; null means there is nothing to show.
     */
    private static SchoolDetails sharedBookingMainModel;
    public static final BookingTabActivity.BookingTabActivityCompanion Companion = new BookingTabActivity.BookingTabActivityCompanion(null);

    /**
     * Maps view id to found view, filled lazily by _$_findCachedViewById.
     */
    private HashMap viewIdCache;
    /**
     * Set in onCreate and replaced by the pager adapter when it shows a restored fragment; the
     * accessors throw while it is null.
     */
    private BookingTeacherContainerFragment bookingTeacherListContainerFragment;
    private BookingContainerFragment bookingListContainerFragment;

    /**
     * Used by the pager adapter; throws Kotlin's UninitializedPropertyAccessException rather than
     * returning null if onCreate has not yet set the field.
     */
    public static final BookingContainerFragment getBookingListContainerFragment(BookingTabActivity activity) {
        BookingContainerFragment fragment = activity.bookingListContainerFragment;
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookingListContainerFragment");
            throw null;
        }

        return fragment;
    }

    /**
     * Same rule for the teacher container: it throws while the field is unset.
     */
    public static final BookingTeacherContainerFragment getBookingTeacherListContainerFragment(BookingTabActivity activity) {
        BookingTeacherContainerFragment fragment = activity.bookingTeacherListContainerFragment;
        if (fragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookingTeacherListContainerFragment");
            throw null;
        }

        return fragment;
    }

    public static final SchoolDetails getSharedBookingMainModel() {
        return sharedBookingMainModel;
    }

    public static final void setSharedBookingMainModel(SchoolDetails bookingMainModel) {
        sharedBookingMainModel = bookingMainModel;
    }

    /**
     * Looks the id up in the cache first and falls back to findViewById, storing the result. A
     * null result is stored too but still counts as a miss, so a missing view is searched for on
     * every call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewIdCache == null) {
            this.viewIdCache = new HashMap();
        }

        View view = (View)this.viewIdCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewIdCache.put(id, view);
        }

        return view;
    }

    /**
     * Stores the model first, so the static getters already return it when the lists redraw; then
     * the teacher list and the booking list rebuild their adapters. A container that is unset
     * throws, but a container whose inner list fragment is still null is skipped silently.
     */
    public final void refreshAll(SchoolDetails bookingMainModel) {
        Intrinsics.checkParameterIsNotNull(bookingMainModel, "bookingMainModel");
        sharedBookingMainModel = bookingMainModel;
        BookingTeacherContainerFragment teacherContainer = this.bookingTeacherListContainerFragment;
        if (teacherContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookingTeacherListContainerFragment");
            throw null;
        }

        BookingTeacherListFragment teacherListFragment = teacherContainer.getTeacherListFragment();
        if (teacherListFragment != null) {
            teacherListFragment.refreshAdapter();
        }

        BookingContainerFragment listContainer = this.bookingListContainerFragment;
        if (listContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookingListContainerFragment");
            throw null;
        }

        BookingListFragment listFragment = listContainer.getListFragment();
        if (listFragment != null) {
            listFragment.refreshAdapter();
        }

    }

    /**
     * Same order as refreshAll, but only the row at position of the booking list is refreshed
     * while the teacher list is still redrawn whole; position 3, for example, refreshes row 3
     * alone in the second tab.
     */
    public final void refreshItem(SchoolDetails bookingMainModel, int position) {
        Intrinsics.checkParameterIsNotNull(bookingMainModel, "bookingMainModel");
        sharedBookingMainModel = bookingMainModel;
        BookingTeacherContainerFragment teacherContainer = this.bookingTeacherListContainerFragment;
        if (teacherContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookingTeacherListContainerFragment");
            throw null;
        }

        BookingTeacherListFragment teacherListFragment = teacherContainer.getTeacherListFragment();
        if (teacherListFragment != null) {
            teacherListFragment.refreshAdapter();
        }

        BookingContainerFragment listContainer = this.bookingListContainerFragment;
        if (listContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookingListContainerFragment");
            throw null;
        }

        BookingListFragment listFragment = listContainer.getListFragment();
        if (listFragment != null) {
            listFragment.refreshItemAt(position);
        }

    }

    /**
     * Same as refreshItem, except that the booking list gets insertItemAt(position) in place of
     * refreshItemAt.
     */
    public final void insertItem(SchoolDetails bookingMainModel, int position) {
        Intrinsics.checkParameterIsNotNull(bookingMainModel, "bookingMainModel");
        sharedBookingMainModel = bookingMainModel;
        BookingTeacherContainerFragment teacherContainer = this.bookingTeacherListContainerFragment;
        if (teacherContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookingTeacherListContainerFragment");
            throw null;
        }

        BookingTeacherListFragment teacherListFragment = teacherContainer.getTeacherListFragment();
        if (teacherListFragment != null) {
            teacherListFragment.refreshAdapter();
        }

        BookingContainerFragment listContainer = this.bookingListContainerFragment;
        if (listContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bookingListContainerFragment");
            throw null;
        }

        BookingListFragment listFragment = listContainer.getListFragment();
        if (listFragment != null) {
            listFragment.insertItemAt(position);
        }

    }

    /** The shared model, as the Kotlin fragments read it. */
    public static final SchoolDetails currentDetails() {
        return sharedBookingMainModel;
    }

    /** After a change not told row by row: every list is drawn anew. */
    public final void showBookings(SchoolDetails bookingMainModel) {
        this.refreshAll(bookingMainModel);
    }

    /**
     * Same as showBookings: a full redraw of both lists.
     */
    public final void onBookingsChanged(SchoolDetails bookingMainModel) {
        this.refreshAll(bookingMainModel);
    }

    /** After a booking was added at position of the booking list. */
    public final void onBookingAdded(SchoolDetails bookingMainModel, int position) {
        // Redraws the teacher list and refreshes only the row at position in the booking list.
        this.refreshItem(bookingMainModel, position);
    }

    /** After the booking at position of the booking list was cancelled. */
    public final void showBookingsAt(SchoolDetails bookingMainModel, int position) {
        // Leads to insertItemAt(position) on the booking list and a full redraw of the teacher
        // list.
        this.insertItem(bookingMainModel, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is looked up in this layout, so the content view must be set before it.
        this.setContentView(R.layout.activity_booking_tab);
        this.setSupportActionBar((Toolbar)this._$_findCachedViewById(ViewIds.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        // No action bar after setSupportActionBar throws a NullPointerException here.
        if (actionBar == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Both fragments are created before the adapter is set, since getItem reads these fields
        // and throws while they are unset.
        this.bookingTeacherListContainerFragment = new BookingTeacherContainerFragment();
        this.bookingListContainerFragment = new BookingContainerFragment();
        int containerId = ViewIds.container;
        ViewPager pager = (ViewPager)this._$_findCachedViewById(containerId);
        Intrinsics.checkExpressionValueIsNotNull(pager, "container");
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        // The adapter is set first, then the tabs are tied to the pager, which takes their labels
        // from getPageTitle.
        pager.setAdapter(new BookingTabActivity.BookingPagerAdapter(fragmentManager));
        ((TabLayout)this._$_findCachedViewById(ViewIds.tabs)).setupWithViewPager((ViewPager)this._$_findCachedViewById(containerId));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a booking model there is nothing to show
        if (sharedBookingMainModel == null) {
            this.finish();
        }

    }

    /**
     * Serves the two container fragments as pages 0 and 1.
     */
    public final class BookingPagerAdapter extends FragmentPagerAdapter {
        public BookingPagerAdapter(FragmentManager fm) {
            // With this behavior only the page on screen is resumed; the other stays at most
            // started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            Intrinsics.checkParameterIsNotNull(fm, "fm");
        }

        @Override
        public int getCount() {
            // Two fixed pages: the teacher list, then the booking list.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gives the booking list container.
            Fragment fragment = position == 0 ? (Fragment)BookingTabActivity.getBookingTeacherListContainerFragment(BookingTabActivity.this) : (Fragment)BookingTabActivity.getBookingListContainerFragment(BookingTabActivity.this);
            return fragment;
        }

        /** After a recreation the pager shows the restored fragments, not getItem's: the fields follow what it shows. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                bookingTeacherListContainerFragment = (BookingTeacherContainerFragment) fragment;
            } else {
                bookingListContainerFragment = (BookingContainerFragment) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles for positions 0 and 1; any other position gets null.
            String title = null;
            switch(position) {
                case 0:
                    title = "Neue Buchung";
                    break;
                case 1:
                    title = "Meine Buchungen";
            }

            return title;
        }
    }

    public static final class BookingTabActivityCompanion {
        /**
         * Reads and writes the same static field as the outer class's getter and setter.
         */
        public final SchoolDetails getBookingMainModel() {
            return BookingTabActivity.getSharedBookingMainModel();
        }

        public final void setBookingMainModel(SchoolDetails bookingMainModel) {
            BookingTabActivity.setSharedBookingMainModel(bookingMainModel);
        }

        /** The name the list fragments read the shared model by. */
        public final SchoolDetails getBookingModel() {
            return getBookingMainModel();
        }

        private BookingTabActivityCompanion() {
        }

        /**
         * The argument is ignored; it only selects this public constructor over the private one.
         */
        public BookingTabActivityCompanion(Object constructorMarker) {
            this();
        }
    }
}
