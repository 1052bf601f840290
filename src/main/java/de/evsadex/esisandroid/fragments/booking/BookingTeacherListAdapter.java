/*
 * Flattens the students and their teachers from a SchoolDetails model into one RecyclerView list
 * topped by a booking header. updateModel rebuilds the entries list, getItemViewType picks a
 * header, student title or teacher row from each entry, and onBindViewHolder hands each holder the
 * entry index. Tapping a teacher row replaces the teacher list container with a
 * BookingMakeFragment that carries the student and teacher names, and puts that change on the back
 * stack.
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
import de.evsadex.esisandroid.booking2.SchoolDetails;
import de.evsadex.esisandroid.booking2.StudentInfo;

import java.util.ArrayList;
import java.util.List;

public final class BookingTeacherListAdapter extends RecyclerView.Adapter<BookingTeacherListAdapter.BaseViewHolder> {

	private final List<ListItem> entries;
	private final Fragment fragment;
	private SchoolDetails model;

    public BookingTeacherListAdapter(Fragment fragment, SchoolDetails bookingMainModel) {
		// The list is created before updateModel runs, since updateModel clears and refills it.
		this.entries = new ArrayList();

		this.fragment = fragment;
		updateModel(bookingMainModel);
	}

	/**
	 * A null teacher marks a student title row; otherwise the entry is one teacher of that
	 * student.
	 */
	public final class ListItem {

		private final String student;
		private final String teacher;

		public ListItem(String student, String teacher) {
			this.student = student;
			this.teacher = teacher;
		}

		public final String getStudent() {
			return this.student;
		}

		public final String getTeacher() {
			return this.teacher;
		}
	}

	public final class TeacherViewHolder extends BaseViewHolder {

		private final TextView titleTextView;
		private final View clickableLayout;

		@Override
		public void bind(final int itNr) {
			// itNr is already an index into entries, not an adapter position; the item is captured
			// so a later click opens the booking for the row as it was bound.
			final ListItem item = BookingTeacherListAdapter.this.entries.get(itNr);
			this.titleTextView.setText(item.getTeacher());
			this.clickableLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Fragment fragment = new BookingMakeFragment();
					Bundle bundle = new Bundle();
					bundle.putString("Student", item.getStudent());
					bundle.putString("Teacher", item.getTeacher());
					fragment.setArguments(bundle);

					// The android.transition classes exist only from API 21, so older devices
					// switch screens without these animations.
					if (Build.VERSION.SDK_INT >= 21) {
						fragment.setEnterTransition(new Slide());
						BookingTeacherListAdapter.this.fragment.setExitTransition(new Fade());
					}
					FragmentManager fragmentManager = BookingTeacherListAdapter.this.fragment.getFragmentManager();
					if (fragmentManager != null) {
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						if (transaction != null) {
							transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							transaction.replace(R.id.fragment_booking_teacher_list_container, fragment);
							// Back navigation pops the booking screen and returns to the teacher
							// list.
							transaction.addToBackStack(null);
							transaction.commit();
						}
					}
				}
			});
		}

		public TeacherViewHolder(View itemView) {
			super(itemView);

			View findViewById = itemView.findViewById(R.id.titleTextView);
			this.titleTextView = (TextView) findViewById;

			View findViewById2 = itemView.findViewById(R.id.clickableLayout);
			this.clickableLayout = (View) findViewById2;
		}
	}

	public final class TitleViewHolder extends BaseViewHolder {
		private final TextView titleTextView;

		@Override
		public void bind(int position) {
            titleTextView.setText(entries.get(position).getStudent());
        }

		public TitleViewHolder(View itemView) {
			super(itemView);
			View findViewById = itemView.findViewById(R.id.titleTextView);
			this.titleTextView = (TextView) findViewById;
		}
	}

	public final class BookingHeaderViewHolder extends BaseViewHolder {
		private final ImageView imageView;
		private final TextView statusTextView;
		private final TextView eventTextView;

		@Override
		public void bind(int position) {
            // Ignores position, which is -1 for the header, and reads the adapter's current model
            // directly.
            eventTextView.setText(model.getDescription());
            imageView.setImageBitmap(model.getImage());
            statusTextView.setText(BookingTextFormatter.INSTANCE.formatBookingText("Buchungen", model));
        }

		public BookingHeaderViewHolder(View itemView) {
			super(itemView);

			TextView findViewById = (TextView) itemView.findViewById(de.evsadex.esisandroid.R.id.booking_event_textView);
			this.eventTextView = findViewById;

			TextView findViewById2 = (TextView) itemView.findViewById(de.evsadex.esisandroid.R.id.booking_status_textView);
			this.statusTextView = findViewById2;

			ImageView findViewById3 = (ImageView) itemView.findViewById(de.evsadex.esisandroid.R.id.booking_image);
			this.imageView = findViewById3;
		}
	}


	@Override
    public int getItemCount() {
		// One extra row for the header; with no students the list shows only the header.
		return entries.size() + 1;
	}

    // 0: booking header, 1: student title, 2: teacher entry
    @Override
    public int getItemViewType(int i) {
        if (i == 0)
            return 0;
        // Adapter position i maps to entries[i - 1]: for student A with teachers X and Y, entries
        // are [A, A/X, A/Y], so position 2 is A/X and gets type 2.
        return entries.get(i - 1).getTeacher() != null ? 2 : 1;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder;

		switch (viewType) {
			case 1:
				View viewTitle = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_header, parent, false);
				viewHolder = new TitleViewHolder(viewTitle);
				break;
			case 2:
				View viewTeacher = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_list_item, parent, false);
				viewHolder = new TeacherViewHolder(viewTeacher);
				break;
			// Type 0, the header, falls to this default branch.
			default:
				View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_header_status_without_seperator_item, parent, false);
				viewHolder = new BookingHeaderViewHolder(viewHeader);
				break;
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder viewHolder, int i) {
		// Shifts past the header so each holder receives an entry index.
		viewHolder.bind(i - 1);
	}

    public final void updateModel(SchoolDetails bookingMainModel) {
        this.model = bookingMainModel;
        entries.clear();
        // Each student contributes a title entry followed by one entry per teacher, and every
        // teacher entry keeps the student name for the click handler.
        for (StudentInfo studentInfo : bookingMainModel.getStudents()) {
            entries.add(new ListItem(studentInfo.getName(), null));
            for (String teacher : studentInfo.getTeachers()) {
                entries.add(new ListItem(studentInfo.getName(), teacher));
            }
        }
        // Redraws all rows, since the whole flattened list may have changed.
        notifyDataSetChanged();
    }

	/**
	 * The holders are inner, non-static classes so bind can read the adapter's entries and model.
	 */
	public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

		public abstract void bind(int position);

		public BaseViewHolder(View itemView) {
			super(itemView);
		}
	}
}
