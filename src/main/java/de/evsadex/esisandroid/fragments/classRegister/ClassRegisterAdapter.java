/*
 * Drives a RecyclerView for a class register. Row 0 is always a header with the class name, the
 * last update time, attendance counts and a tab bar. The rows below depend on the selected tab:
 * "today" shows one row per absence, "students" shows one row per student, and "past" shows the
 * view model's past absentees. If the chosen list is null or empty, a single placeholder row shows
 * the view model's error message or a default text instead. The view model reports changes through
 * the RecordListener callbacks, which rebuild the list. The header's tab callback writes the
 * shared selectedTab and then forces the same rebuild.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.classregister.AttendanceStatus;
import de.evsadex.esisandroid.classregister.ClassRegisterAbsence;
import de.evsadex.esisandroid.classregister.ClassRegisterInfo;
import de.evsadex.esisandroid.classregister.ClassRegisterViewModel;
import de.evsadex.esisandroid.classregister.RecordListener;
import de.evsadex.esisandroid.classregister.Student;

import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Implementing RecordListener lets the view model push record updates into this adapter, and
 * onRecordToggled is the single place where the row list is rebuilt.
 */
public final class ClassRegisterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecordListener {
    /**
     * Stays null until the first rebuild in onRecordToggled; data rows map to items[position - 1]
     * because position 0 is the header.
     */
    private List<Student> items;
    private final ClassRegisterViewModel viewModel;
    private final SwipeRefreshLayout refreshLayout;
    /**
     * Passed to the student rows, and called with null from the header's add-absence area, so it
     * must accept a null student.
     */
    private final Function1<Student, Unit> studentSelected;
    private final Function0<Unit> launchLessonNotes;
    /**
     * Starts at today and is changed only through setSelectedTab from the header's tab callback;
     * every rebuild reads it to choose the row source.
     */
    private ClassRegisterTab selectedTab;

    public ClassRegisterAdapter(
            ClassRegisterViewModel viewModel,
            SwipeRefreshLayout classInfoRefreshLayout,
            Function1<? super Student, Unit> studentSelected,
            Function0<Unit> launchLessonNotes
    ) {
        super();
        Intrinsics.checkParameterIsNotNull(viewModel, "viewModel");
        Intrinsics.checkParameterIsNotNull(classInfoRefreshLayout, "classInfoRefreshLayout");
        Intrinsics.checkParameterIsNotNull(studentSelected, "studentSelected");
        Intrinsics.checkParameterIsNotNull(launchLessonNotes, "launchLessonNotes");
        this.viewModel = viewModel;
        this.refreshLayout = classInfoRefreshLayout;
        // Any function that accepts a supertype of Student also accepts every Student, so
        // narrowing the wildcard type here cannot lead to a wrong argument type when it is
        // invoked.
        this.studentSelected = (Function1<Student, Unit>) studentSelected;
        this.launchLessonNotes = launchLessonNotes;
        this.selectedTab = ClassRegisterTab.today;
    }

    /**
     * This static getter and setSelectedTab give the local listener class in onBindViewHolder read
     * and write access to the private tab field.
     */
    public static final ClassRegisterTab getSelectedTab(ClassRegisterAdapter adapter) {
        return adapter.selectedTab;
    }

    public static final void setSelectedTab(ClassRegisterAdapter adapter, ClassRegisterTab selectedTab) {
        adapter.selectedTab = selectedTab;
    }

    public final Function0<Unit> getLaunchLessonNotes() {
        return launchLessonNotes;
    }

    public final Function1<Student, Unit> getStudentSelected() {
        return studentSelected;
    }

    public final ClassRegisterViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onRecordChanged(ClassRegisterViewModel model) {
        // Only the argument check runs here; no rows are redrawn on this callback, as redrawing is
        // driven by onRecordToggled alone.
        Intrinsics.checkParameterIsNotNull(model, "model");
    }

    @Override
    public void onRecordToggled(ClassRegisterViewModel model, boolean forceReload) {
        Intrinsics.checkParameterIsNotNull(model, "model");
        // The swipe-refresh spinner is stopped first, so it ends in both the header-only and the
        // full-rebuild branch.
        refreshLayout.setRefreshing(false);
        // Without a forced reload and with items already loaded, only the header row at position 0
        // is redrawn. The list is rebuilt only on the first load or when forceReload is set.
        if (!forceReload && this.items != null) {
            notifyItemChanged(0);
        } else {
            ClassRegisterTab tab = this.selectedTab;
            List items = null;
            // The row source follows the selected tab, and a null result from any branch leaves a
            // single placeholder row below the header.
            switch (tab) {
                case today:
                    ClassRegisterInfo classInfo = this.viewModel.getClassInfo();
                    if (classInfo != null) {
                        Iterable students = classInfo.getStudents();
                        if (students != null) {
                            // Each student is split into one copy per absence, and each copy holds
                            // exactly that absence. Example: a student with absences x and y gives
                            // two rows, [x] and [y]. A student with no absences gives no row.
                            items = new ArrayList();
                            for (Student student : (Iterable<Student>) students) {
                                Iterable absences = student.getAbsences();
                                // collectionSizeOrDefault sizes the buffer to the absence count
                                // when absences is a Collection, and to 10 otherwise.
                                Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(absences, 10));
                                for (ClassRegisterAbsence absence : (Iterable<ClassRegisterAbsence>) absences) {
                                    collection.add(new Student(student.getStudentId(), student.getStudentName(), student.getStudentClass(), CollectionsKt.listOf(absence)));
                                }
                                CollectionsKt.addAll(items, collection);
                            }
                        }
                    }
                    break;
                case students:
                    ClassRegisterInfo info = this.viewModel.getClassInfo();
                    // The students tab shows the class's student list as is, with no per-absence
                    // split.
                    items = info != null ? info.getStudents() : null;
                    break;
                case past:
                    // Whatever past-absentee list the view model holds at this moment is shown; a
                    // null list gives the placeholder row until a later toggle rebuilds it.
                    items = this.viewModel.getPastAbsentees();
                    break;
                default:
                    // Reachable only for a tab outside the three constants. A null selectedTab
                    // fails earlier, because a switch on a null enum throws NullPointerException.
                    throw new NoWhenBranchMatchedException();
            }
            this.items = items;
            // A full redraw is needed here because both the row count and the row types can change
            // with the new list.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        List<Student> items = this.items;
        int size;
        // A null or empty list still takes one slot, for the placeholder row.
        if ((items == null || (size = items.size()) == 0)) {
            size = 1;
        }
        // One slot is added for the header. Example: null or empty gives 2 rows, and five students
        // give 6.
        return size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int res;
        if (position != 0) {
            List items = this.items;
            // View types are 0 for the header, 1 for a student row, 2 for a past-absence row and 3
            // for the placeholder. Example: on the past tab with 3 items, position 2 gives 2; with
            // no items, position 1 gives 3.
            res = (items != null ? items.size() : 0) > 0 ? (this.selectedTab == ClassRegisterTab.past) ? 2 : 1 : 3;
        } else {
            res = 0;
        }
        return res;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // The holder's class was fixed by onCreateViewHolder from the view type, so the instanceof
        // chain routes each row to its binding.
        if ((viewHolder instanceof HeaderViewHolder)) {
            // This callback is handed to the header. When a tab is chosen, it stores the tab,
            // forces a full rebuild, and for the past tab then asks the view model for past
            // absentees. Because the rebuild comes first, the past tab first shows whatever list
            // the view model already holds.
            final class TabSelectionListener extends Lambda implements Function1 {
                TabSelectionListener() {
                    super(1);
                }

                public final void onTabSelected(ClassRegisterTab it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    setSelectedTab(ClassRegisterAdapter.this, it);
                    ClassRegisterAdapter.this.onRecordToggled(ClassRegisterAdapter.this.getViewModel(), true);
                    if (getSelectedTab(ClassRegisterAdapter.this) == ClassRegisterTab.past) {
                        ClassRegisterAdapter.this.getViewModel().requirePastAbsentees();
                    }
                }

                @Override
                public Object invoke(Object value) {
                    onTabSelected((ClassRegisterTab) value);
                    // Returning Unit.INSTANCE satisfies Function1's Object result, as callers
                    // ignore the value.
                    return Unit.INSTANCE;
                }
            }
            TabSelectionListener tabSelectionChanged = new TabSelectionListener();
            ((HeaderViewHolder) viewHolder).bind(this.viewModel, this.selectedTab, tabSelectionChanged);
        } else if ((viewHolder instanceof TitleViewHolder)) {
            ((TitleViewHolder) viewHolder).bind(this.viewModel);
        } else if ((viewHolder instanceof StudentViewHolder)) {
            ClassRegisterTab tab = this.selectedTab;
            ClassRegisterTab tab2 = ClassRegisterTab.students;
            StudentViewHolder studentHolder = (StudentViewHolder) viewHolder;
            // The students tab binds the attendance state of the whole student, while the today
            // tab binds the single-absence copies built in onRecordToggled.
            if (tab == tab2) {
                List<Student> items = this.items;
                if (items != null) {
                    // The index is shifted by one to skip the header at position 0.
                    studentHolder.bindAttendanceState(items.get(position - 1), this.viewModel.getLastUpdated(), this.studentSelected);
                    return;
                } else {
                    // getItemViewType yields types 1 and 2 only while items has entries, so these
                    // branches expect items to be set. If it is null, throwNpe raises a
                    // NullPointerException and the throw after it never runs.
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
            List<Student> items2 = this.items;
            if (items2 != null) {
                studentHolder.bindStudent(items2.get(position - 1), this.viewModel.getLastUpdated(), this.studentSelected);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else if ((viewHolder instanceof AbsenceViewHolder)) {
            AbsenceViewHolder holder = (AbsenceViewHolder) viewHolder;
            List<Student> items3 = this.items;
            if (items3 != null) {
                // Past rows bind the entry alone, without the update time or the selection
                // callback.
                holder.bind(items3.get(position - 1));
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // Any type other than 0, 1 or 2, which here means the placeholder type 3, inflates the
        // error item and binds it to a TitleViewHolder.
        if (viewType != 0) {
            if (viewType != 1) {
                if (viewType != 2) {
                    View view = inflater.inflate(R.layout.common_error_list_item, parent, false);
                    Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…list_item, parent, false)");
                    holder = new TitleViewHolder(view);
                } else {
                    View view2 = inflater.inflate(R.layout.class_register_past_absence_list_item, parent, false);
                    Intrinsics.checkExpressionValueIsNotNull(view2, "inflater.inflate(R.layou…list_item, parent, false)");
                    holder = new AbsenceViewHolder(view2);
                }
            } else {
                View view3 = inflater.inflate(R.layout.class_register_student_list_item, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view3, "inflater.inflate(R.layou…list_item, parent, false)");
                holder = new StudentViewHolder(view3);
            }
        } else {
            View view4 = inflater.inflate(R.layout.class_register_class_info_header, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view4, "inflater.inflate(R.layou…fo_header, parent, false)");
            holder = new HeaderViewHolder(view4);
        }
        return holder;
    }

    /**
     * Each code equals the tab's position in the header TabLayout. bind uses it to remove the past
     * tab, to select the stored tab, and to map the selected position back to an enum constant.
     */
    public enum ClassRegisterTab {
        today(0),
        students(1),
        past(2);
        private final int code;

        ClassRegisterTab(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    /**
     * An inner, non-static class, so its click listeners can call the adapter's getters for the
     * two callbacks.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView classText;
        private final TextView timeText;
        private final TextView presentText;
        private final TextView excusedText;
        private final TextView unexcusedText;
        private final View lessonNotesLayout;
        private final TabLayout tabLayout;
        private final View addAbsenceLayout;

        /**
         * All child views are looked up once when the holder is created and are reused on every
         * bind.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.classTextView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.classTextView)");
            this.classText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.timeTextView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "itemView.findViewById(R.id.timeTextView)");
            this.timeText = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.presentTextView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById3, "itemView.findViewById(R.id.presentTextView)");
            this.presentText = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.excusedTextView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById4, "itemView.findViewById(R.id.excusedTextView)");
            this.excusedText = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.unexcusedTextView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById5, "itemView.findViewById(R.id.unexcusedTextView)");
            this.unexcusedText = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.lessonNotesLayout);
            Intrinsics.checkExpressionValueIsNotNull(findViewById6, "itemView.findViewById(R.id.lessonNotesLayout)");
            this.lessonNotesLayout = findViewById6;
            View findViewById7 = itemView.findViewById(R.id.addAbsenceLayout);
            Intrinsics.checkExpressionValueIsNotNull(findViewById7, "itemView.findViewById(R.id.addAbsenceLayout)");
            this.addAbsenceLayout = findViewById7;
            View findViewById8 = itemView.findViewById(R.id.tabLayout);
            Intrinsics.checkExpressionValueIsNotNull(findViewById8, "itemView.findViewById(R.id.tabLayout)");
            this.tabLayout = (TabLayout) findViewById8;
        }

        /**
         * Takes the holder as an argument and returns its tab bar; the anonymous tab listener in
         * bind uses it to read the selected position.
         */
        public final TabLayout getTabLayout(HeaderViewHolder holder) {
            return holder.tabLayout;
        }

        public final void bind(ClassRegisterViewModel viewModel, ClassRegisterTab selectedTab, Function1<? super ClassRegisterTab, Unit> tabSelectionChanged) {
            Intrinsics.checkParameterIsNotNull(viewModel, "viewModel");
            Intrinsics.checkParameterIsNotNull(selectedTab, "selectedTab");
            Intrinsics.checkParameterIsNotNull(tabSelectionChanged, "tabSelectionChanged");
            this.classText.setText("Klasse " + viewModel.getSelectedClass());
            // The pattern uses the default locale and "HH", a 24-hour clock,
            // so 14:05 displays as 14:05.
            SimpleDateFormat dateFormat = new SimpleDateFormat("'am' EEEE, d. MMM 'um' HH:mm");
            this.timeText.setText(dateFormat.format(viewModel.getLastUpdated()));
            this.addAbsenceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // A null argument stands for adding an absence without a chosen student.
                    getStudentSelected().invoke(null);
                }
            });
            View view = this.lessonNotesLayout;
            ClassRegisterInfo classInfo = viewModel.getClassInfo();
            // The lesson notes area shows only when class info exists and enables lesson notes; 0
            // is View.VISIBLE and 8 is View.GONE.
            boolean visibiltiy = (classInfo != null && classInfo.getEnableLessonNotes());
            int i = 0;
            if (visibiltiy) {
                i = 0;
            } else {
                i = 8;
            }
            view.setVisibility(i);
            this.lessonNotesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    getLaunchLessonNotes().invoke();
                }
            });
            Iterable items = null;
            ClassRegisterInfo info = viewModel.getClassInfo();
            if (info != null) {
                items = info.getStudents();
            }
            if (items != null) {
                // Each student's status is taken at the view model's last update time, so the
                // counts match the time shown above them.
                List statuses = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                for (Object item : items) {
                    statuses.add(((Student) item).statusAt(viewModel.getLastUpdated()));
                }
                int present = 0;
                if (!statuses.isEmpty()) {
                    for (Object element : statuses) {
                        AttendanceStatus it = (AttendanceStatus) element;
                        int matches = 0;
                        // Both present and unexpectedPresent count as present. Example: statuses
                        // [present, unexpectedPresent, excusedNotPresent] give present 2, excused
                        // 1 and unexcused 0. Statuses outside these four count toward none of the
                        // totals.
                        if (it == AttendanceStatus.present || it == AttendanceStatus.unexpectedPresent) {
                            matches = 1;
                        }
                        if (matches != 0) {
                            present++;
                            // count overflow
                            if (present < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                }
                int excused = 0;
                if (!statuses.isEmpty()) {
                    for (Object element : statuses) {
                        int matches = 0;
                        if (((AttendanceStatus) element) == AttendanceStatus.excusedNotPresent) {
                            matches = 1;
                        }
                        if (matches != 0) {
                            excused++;
                            if (excused < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                }
                int unexcused = 0;
                if (!statuses.isEmpty()) {
                    for (Object element : statuses) {
                        int matches = 0;
                        if (((AttendanceStatus) element) == AttendanceStatus.unexcusedNotPresent) {
                            matches = 1;
                        }
                        if (matches != 0) {
                            unexcused++;
                            if (unexcused < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                }
                this.presentText.setText("Anwesend: " + present);
                this.excusedText.setText("Entschuldigt: " + excused);
                this.unexcusedText.setText("Unentschuldigt: " + unexcused);
            } else {
                // Without class info the counts are unknown, so all three show a question mark.
                this.presentText.setText("Anwesend: ?");
                this.excusedText.setText("Entschuldigt: ?");
                this.unexcusedText.setText("Unentschuldigt: ?");
            }
            ClassRegisterInfo info2 = viewModel.getClassInfo();
            // The past tab is removed only when the class forbids it and all three tabs still
            // exist, so rebinding a recycled header removes it at most once. Its code, 2, is the
            // last position.
            if (info2 != null && !info2.getCanSeePastAbsentees() && this.tabLayout.getTabCount() == 3) {
                this.tabLayout.removeTabAt(ClassRegisterTab.past.getCode());
            }
            // Each bind first drops the listener an earlier bind added. Else a recycled header could
            // therefore run several tab-selection callbacks for one selection.
            this.tabLayout.clearOnTabSelectedListeners();
            // Selection is mapped back to a tab by comparing each code with the selected position;
            // a position that matches no code throws NoSuchElementException.
            this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Function1 listener = tabSelectionChanged;
                    for (ClassRegisterTab c : ClassRegisterTab.values()) {
                        if (c.getCode() == getTabLayout(HeaderViewHolder.this).getSelectedTabPosition()) {
                            listener.invoke(c);
                            return;
                        }
                    }
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }
            });
            // The stored tab is selected only when it differs from the tab bar's current
            // selection. Because the listener is already attached, this selection also fires
            // tabSelectionChanged. If the past tab was removed, getTabAt returns null and no tab
            // is selected.
            if (this.tabLayout.getSelectedTabPosition() != selectedTab.getCode()) {
                TabLayout.Tab tab = this.tabLayout.getTabAt(selectedTab.getCode());
                if (tab != null) {
                    tab.select();
                }
            }
        }
    }

    /**
     * Holds the placeholder row shown when the chosen list is null or empty.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.titleTextView);
            Intrinsics.checkExpressionValueIsNotNull(findViewById, "itemView.findViewById(R.id.titleTextView)");
            this.titleText = (TextView) findViewById;
        }

        public final void bind(ClassRegisterViewModel viewModel) {
            Intrinsics.checkParameterIsNotNull(viewModel, "viewModel");
            String errorMessage = viewModel.getErrorMessage();
            // The view model's error message wins, and the fixed no-entries text is shown only
            // when that message is null.
            this.titleText.setText(errorMessage != null ? errorMessage : "Keine Einträge vorhanden");
        }
    }
}
