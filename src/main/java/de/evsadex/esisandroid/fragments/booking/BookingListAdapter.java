/*
 * Feeds a RecyclerView with one header row followed by one row per booking of a SchoolDetails
 * object. Row 0 uses the header layout and shows the description, image and cancellation status
 * text. Every later row shows one booking, offset by one because of the header. Tapping a booking
 * row opens a BookingFragment with that booking's index, replacing the list in the shared
 * container and adding the step to the back stack so Back returns to the list.
 */
package de.evsadex.esisandroid.fragments.booking;

import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.booking2.BookingModel;
import de.evsadex.esisandroid.booking2.SchoolDetails;

public final class BookingListAdapter extends RecyclerView.Adapter<BookingListAdapter.BookingViewHolder> {
    private final Fragment fragment;
    /**
     * Read on every bind and count; setBookingModel only assigns it and does not notify the
     * RecyclerView.
     */
    private SchoolDetails bookingModel;

    public BookingListAdapter(Fragment fragment, SchoolDetails bookingMainModel) {
        this.fragment = fragment;
        this.setBookingModel(bookingMainModel);
    }

    /**
     * Common base so onBindViewHolder can call bind without knowing the row kind; the position it
     * receives is already shifted to a booking index.
     */
    public abstract class BookingViewHolder extends RecyclerView.ViewHolder {
        public abstract void bind(int position);

        public BookingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class BookingItemViewHolder extends BookingViewHolder {
        private final View clickableLayout;
        private final TextView timeTextView;
        private final TextView teacherTextView;
        private final TextView studentTextView;

        public BookingItemViewHolder(View itemView) {
            super(itemView);
            clickableLayout = itemView.findViewById(R.id.clickableLayout);
            timeTextView = itemView.findViewById(R.id.bookingTimeTextView);
            teacherTextView = itemView.findViewById(R.id.bookingTeacherTextView);
            studentTextView = itemView.findViewById(R.id.bookingStudentTextView);
        }

        @Override
        public void bind(int position){
            // position is a booking index (adapter position minus one), e.g. adapter row 3 reads
            // bookings element 2.
            BookingModel booking = bookingModel.getBookings().get(position);

            teacherTextView.setText(booking.getTeacher());
            // Drops the " Uhr" suffix, so "08:00 Uhr" shows as "08:00"; the match is
            // case-sensitive.
            timeTextView.setText(kotlin.text.StringsKt.replace(booking.getTime(), " Uhr", "", false));
            studentTextView.setText(booking.getStudent());

            clickableLayout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    Fragment fragment = new BookingFragment();

                    Bundle fragmentBundle = new Bundle();
                    // The booking index captured at bind time is passed, so BookingFragment must
                    // look the booking up again from its own data.
                    fragmentBundle.putInt("BookingIndex", position);
                    fragment.setArguments(fragmentBundle);

                    // Slide and Fade transitions exist from API 21; older devices get only the
                    // transaction's open transition.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        Slide slideTransition = new Slide();
                        fragment.setEnterTransition(slideTransition);

                        Fade fadeTransition = new Fade();
                        BookingListAdapter.this.fragment.setExitTransition(fadeTransition);
                    }

                    FragmentManager fragmentManager = BookingListAdapter.this.fragment.getFragmentManager();

                    if(fragmentManager != null){
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                        if(fragmentTransaction != null) {
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            // Uses the same container id the container fragment fills, so the
                            // detail replaces the list; addToBackStack lets Back restore it.
                            fragmentTransaction.replace(R.id.fragment_booking_list_container, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                }
            });
        }
    }

    public final class HeaderViewHolder extends BookingViewHolder {
        private final TextView eventTextView;
        private final TextView statusTextView;
        private final ImageView imageView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            eventTextView = itemView.findViewById(R.id.booking_event_textView);
            statusTextView = itemView.findViewById(R.id.booking_status_textView);
            imageView = itemView.findViewById(R.id.booking_image);
        }

        @Override
        public void bind(int position) {
            // The header ignores its position, which is -1 after the shift in onBindViewHolder.
            eventTextView.setText(bookingModel.getDescription());
            imageView.setImageBitmap(bookingModel.getImage());

            statusTextView.setText(BookingTextFormatter.INSTANCE.formatBookingText("Stornierungen", bookingModel));
        }
    }

    @Override
    public void onBindViewHolder(BookingViewHolder viewHolder, int position) {
        // Removes the header row from the index: row 0 becomes -1 (header, unused) and row 1 the
        // first booking.
        viewHolder.bind(position-1);
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BookingViewHolder viewHolder;
        // viewType comes from getItemViewType: 1 is a booking row, anything else the header.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_item, parent, false);
            viewHolder = new BookingItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_header_status_item, parent, false);
            viewHolder = new HeaderViewHolder(itemView);
        }

        return viewHolder;
    }

    public final void setBookingModel(SchoolDetails bookingMainModel) {
        this.bookingModel = bookingMainModel;
    }

    @Override
    public int getItemCount() {

        // With 3 bookings this returns 4 rows: the header plus each booking.
        return bookingModel.getBookings().size() + 1; //+1 for Header

    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header; these values must match the check in onCreateViewHolder.
        return position == 0 ? 0 : 1;
    }


}
