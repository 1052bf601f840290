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

import g.s;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public final class ClassRegisterAdapter extends RecyclerView.g_2<RecyclerView.d0> implements RecordListener {
    private List<Student> items;
    private final ClassRegisterViewModel viewModel;
    private final SwipeRefreshLayout refreshLayout;
    private final g.y.c.l<Student, s> studentSelected;
    private final g.y.c.a<s> launchLessonNotes;
    private ClassRegisterTab selectedTab;

    public ClassRegisterAdapter(
            ClassRegisterViewModel viewModel,
            SwipeRefreshLayout classInfoRefreshLayout,
            g.y.c.l<? super Student, s> studentSelected,
            g.y.c.a<s> launchLessonNotes
    ) {
        super();
        g.y.d.o.c(viewModel, "viewModel");
        g.y.d.o.c(classInfoRefreshLayout, "classInfoRefreshLayout");
        g.y.d.o.c(studentSelected, "studentSelected");
        g.y.d.o.c(launchLessonNotes, "launchLessonNotes");
        this.viewModel = viewModel;
        this.refreshLayout = classInfoRefreshLayout;
        this.studentSelected = (g.y.c.l<Student, s>) studentSelected;
        this.launchLessonNotes = launchLessonNotes;
        this.selectedTab = ClassRegisterTab.today;
    }

    /**
     * The selected tab is reached through these static accessors so the inner classes can read and
     * write it.
     */
    public static final ClassRegisterTab getSelectedTab(ClassRegisterAdapter adapter) {
        return adapter.selectedTab;
    }

    public static final void setSelectedTab(ClassRegisterAdapter adapter, ClassRegisterTab selectedTab) {
        adapter.selectedTab = selectedTab;
    }

    public final g.y.c.a<s> getLaunchLessonNotes() {
        return launchLessonNotes;
    }

    public final g.y.c.l<Student, s> getStudentSelected() {
        return studentSelected;
    }

    public final ClassRegisterViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onRecordChanged(ClassRegisterViewModel model) {
        g.y.d.o.c(model, "model");
    }

    @Override
    public void onRecordToggled(ClassRegisterViewModel model, boolean forceReload) {
        g.y.d.o.c(model, "model");
        refreshLayout.setRefreshing(false);
        // Without a forced reload and with items already loaded, only the header row at position 1
        // is redrawn. The list is rebuilt only on the first load or when forceReload is set.
        if (!forceReload && this.items != null) {
            m(1);
        } else {
            ClassRegisterTab tab = this.selectedTab;
            List items = null;
            switch (tab) {
                case today:
                    ClassRegisterInfo classInfo = this.viewModel.getClassInfo();
                    if (classInfo != null) {
                        Iterable students = classInfo.getStudents();
                        if (students != null) {
                            // The today tab flattens the data into one Student copy per absence,
                            // each carrying a single absence. Example: a student with 3 absences
                            // yields 3 rows, and a student with none yields no row.
                            items = new ArrayList();
                            for (Student student : (Iterable<Student>) students) {
                                Iterable absences = student.getAbsences();
                                // The capacity is the collection's size, or 10 when the size is
                                // not known up front.
                                Collection collection = new ArrayList(g.t.h_2.j(absences, 10));
                                for (ClassRegisterAbsence absence : (Iterable<ClassRegisterAbsence>) absences) {
                                    collection.add(new Student(student.getStudentId(), student.getStudentName(), student.getStudentClass(), g.t.h_2.b(absence)));
                                }
                                g.t.h_2.k(items, collection);
                            }
                        }
                    }
                    break;
                case students:
                    ClassRegisterInfo info = this.viewModel.getClassInfo();
                    items = info != null ? info.getStudents() : null;
                    break;
                case past:
                    items = this.viewModel.getPastAbsentees();
                    break;
                default:
                    throw new g.j();
            }
            // Items may end up null here, for example when class info has not loaded yet. Both g()
            // and i() treat that as empty and show the placeholder.
            this.items = items;
            l();
        }
    }

    @Override
    public int g() {
        List<Student> items = this.items;
        int size;
        if ((items == null || (size = items.size()) == 0)) {
            size = 1;
        }
        // The list always has one header row at position 0, plus either one row per item or a
        // single placeholder row when items are null or empty. Example: 4 items give 5 rows; 0
        // items give 2.
        return size + 1;
    }

    @Override
    public int i(int position) {
        int res;
        if (position != 0) {
            List items = this.items;
            // Row types are 0 for the header, 1 for a student row, 2 for a past-absence row on the
            // past tab, and 3 for the placeholder when there are no items. Every non-header
            // position gets 3 when the list is empty, which matches the single placeholder row
            // counted by g().
            res = (items != null ? items.size() : 0) > 0 ? (this.selectedTab == ClassRegisterTab.past) ? 2 : 1 : 3;
        } else {
            res = 0;
        }
        return res;
    }

    @Override
    public void q(RecyclerView.d0 viewHolder, int position) {
        g.y.d.o.c(viewHolder, "viewHolder");
        if ((viewHolder instanceof HeaderViewHolder)) {
            final class TabSelectionListener extends g.y.d.p implements g.y.c.l {
                TabSelectionListener() {
                    super(1);
                }

                public final void onTabSelected(ClassRegisterTab it) {
                    g.y.d.o.c(it, "it");
                    // The tab must be stored before onRecordToggled runs, because the rebuild
                    // switches on selectedTab.
                    setSelectedTab(ClassRegisterAdapter.this, it);
                    ClassRegisterAdapter.this.onRecordToggled(ClassRegisterAdapter.this.getViewModel(), true);
                    // Past absentees are requested only after the list is rebuilt from whatever is
                    // cached. The fresh data arrives later through the record listener.
                    if (getSelectedTab(ClassRegisterAdapter.this) == ClassRegisterTab.past) {
                        ClassRegisterAdapter.this.getViewModel().requirePastAbsentees();
                    }
                }

                @Override
                public Object w(Object value) {
                    onTabSelected((ClassRegisterTab) value);
                    return s.a;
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
            // The students tab binds attendance state, while the today tab reuses the same holder
            // to bind a per-absence row.
            if (tab == tab2) {
                List<Student> items = this.items;
                if (items != null) {
                    // Position 0 is the header, so item i sits at adapter position i + 1.
                    studentHolder.bindAttendanceState(items.get(position - 1), this.viewModel.getLastUpdated(), this.studentSelected);
                    return;
                } else {
                    g.y.d.o.f();
                    throw null;
                }
            }
            List<Student> items2 = this.items;
            if (items2 != null) {
                studentHolder.bindStudent(items2.get(position - 1), this.viewModel.getLastUpdated(), this.studentSelected);
            } else {
                g.y.d.o.f();
                throw null;
            }
        } else if ((viewHolder instanceof AbsenceViewHolder)) {
            AbsenceViewHolder holder = (AbsenceViewHolder) viewHolder;
            List<Student> items3 = this.items;
            if (items3 != null) {
                holder.bind(items3.get(position - 1));
            } else {
                g.y.d.o.f();
                throw null;
            }
        }
    }

    @Override
    public RecyclerView.d0 s(ViewGroup parent, int viewType) {
        g.y.d.o.c(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.d0 holder;
        // The final else covers view type 3, the placeholder row, so the error layout pairs with
        // TitleViewHolder rather than a title layout.
        if (viewType != 0) {
            if (viewType != 1) {
                if (viewType != 2) {
                    View view = inflater.inflate(R.layout.common_error_list_item, parent, false);
                    g.y.d.o.b(view, "inflater.inflate(R.layou…list_item, parent, false)");
                    holder = new TitleViewHolder(view);
                } else {
                    View view2 = inflater.inflate(R.layout.class_register_past_absence_list_item, parent, false);
                    g.y.d.o.b(view2, "inflater.inflate(R.layou…list_item, parent, false)");
                    holder = new AbsenceViewHolder(view2);
                }
            } else {
                View view3 = inflater.inflate(R.layout.class_register_student_list_item, parent, false);
                g.y.d.o.b(view3, "inflater.inflate(R.layou…list_item, parent, false)");
                holder = new StudentViewHolder(view3);
            }
        } else {
            View view4 = inflater.inflate(R.layout.class_register_class_info_header, parent, false);
            g.y.d.o.b(view4, "inflater.inflate(R.layou…fo_header, parent, false)");
            holder = new HeaderViewHolder(view4);
        }
        return holder;
    }

    /**
     * Each code is both the TabLayout position and the index used to remove a tab; it must equal
     * the ordinal order in the layout.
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

    public final class HeaderViewHolder extends RecyclerView.d0 {
        private final TextView classText;
        private final TextView timeText;
        private final TextView presentText;
        private final TextView excusedText;
        private final TextView unexcusedText;
        private final View lessonNotesLayout;
        private final TabLayout tabLayout;
        private final View addAbsenceLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            g.y.d.o.c(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.classTextView);
            g.y.d.o.b(findViewById, "itemView.findViewById(R.id.classTextView)");
            this.classText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.timeTextView);
            g.y.d.o.b(findViewById2, "itemView.findViewById(R.id.timeTextView)");
            this.timeText = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.presentTextView);
            g.y.d.o.b(findViewById3, "itemView.findViewById(R.id.presentTextView)");
            this.presentText = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.excusedTextView);
            g.y.d.o.b(findViewById4, "itemView.findViewById(R.id.excusedTextView)");
            this.excusedText = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.unexcusedTextView);
            g.y.d.o.b(findViewById5, "itemView.findViewById(R.id.unexcusedTextView)");
            this.unexcusedText = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.lessonNotesLayout);
            g.y.d.o.b(findViewById6, "itemView.findViewById(R.id.lessonNotesLayout)");
            this.lessonNotesLayout = findViewById6;
            View findViewById7 = itemView.findViewById(R.id.addAbsenceLayout);
            g.y.d.o.b(findViewById7, "itemView.findViewById(R.id.addAbsenceLayout)");
            this.addAbsenceLayout = findViewById7;
            View findViewById8 = itemView.findViewById(R.id.tabLayout);
            g.y.d.o.b(findViewById8, "itemView.findViewById(R.id.tabLayout)");
            this.tabLayout = (TabLayout) findViewById8;
        }

        public static final TabLayout getTabLayout(HeaderViewHolder holder) {
            return holder.tabLayout;
        }

        public final void bind(ClassRegisterViewModel viewModel, ClassRegisterTab selectedTab, g.y.c.l<? super ClassRegisterTab, s> tabSelectionChanged) {
            g.y.d.o.c(viewModel, "viewModel");
            g.y.d.o.c(selectedTab, "selectedTab");
            g.y.d.o.c(tabSelectionChanged, "tabSelectionChanged");
            this.classText.setText("Klasse " + viewModel.getSelectedClass());
            // The pattern uses the default locale and "hh", a 12-hour clock with no AM/PM marker,
            // so 14:05 displays as 02:05.
            SimpleDateFormat dateFormat = new SimpleDateFormat("'am' EEEE, d. MMM 'um' hh:mm");
            this.timeText.setText(dateFormat.format(viewModel.getLastUpdated()));
            this.addAbsenceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // A null student means no particular student is chosen; the callback receives
                    // null when the add-absence row is tapped.
                    getStudentSelected().w(null);
                }
            });
            View view = this.lessonNotesLayout;
            ClassRegisterInfo classInfo = viewModel.getClassInfo();
            boolean visibiltiy = (classInfo != null && classInfo.getEnableLessonNotes());
            int i = 0;
            if (visibiltiy) {
                i = 0;
            } else {
                // 8 is View.GONE and 0 is View.VISIBLE. The lesson-notes row takes no space unless
                // class info enables lesson notes.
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
                List statuses = new ArrayList(g.t.h_2.j(items, 10));
                for (Object item : items) {
                    // Every status is taken at the view model's last-updated time, not the current
                    // time, so the counts match the timestamp shown above.
                    statuses.add(((Student) item).statusAt(viewModel.getLastUpdated()));
                }
                int present = 0;
                if (!statuses.isEmpty()) {
                    for (Object element : statuses) {
                        AttendanceStatus it = (AttendanceStatus) element;
                        int matches = 0;
                        // Unexpected presence counts as present, so the present, excused and
                        // unexcused figures need not add up to the class size.
                        if (it == AttendanceStatus.present || it == AttendanceStatus.unexpectedPresent) {
                            matches = 1;
                        }
                        if (matches != 0) {
                            present++;
                            // count overflow
                            if (present < 0) {
                                g.t.h_2.h();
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
                                g.t.h_2.h();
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
                                g.t.h_2.h();
                                throw null;
                            }
                        }
                    }
                }
                this.presentText.setText("Anwesend: " + present);
                this.excusedText.setText("Entschuldigt: " + excused);
                this.unexcusedText.setText("Unentschuldigt: " + unexcused);
            } else {
                // Before class info loads, the counts show "?" instead of 0.
                this.presentText.setText("Anwesend: ?");
                this.excusedText.setText("Entschuldigt: ?");
                this.unexcusedText.setText("Unentschuldigt: ?");
            }
            ClassRegisterInfo info2 = viewModel.getClassInfo();
            // The past tab is removed only while there are exactly 3 tabs, so repeated binds
            // cannot remove a second tab. This relies on past being the last tab, with code 2.
            if (info2 != null && !info2.getCanSeePastAbsentees() && this.tabLayout.getTabCount() == 3) {
                this.tabLayout.B(ClassRegisterTab.past.getCode());
            }
            // Each bind adds another listener to the same TabLayout. A recycled header can
            // therefore run several tab-selection callbacks for one selection.
            this.tabLayout.c(new TabLayout.d_2() {
                @Override
                public void a(TabLayout.g_2 tab) {
                }

                @Override
                public void b(TabLayout.g_2 tab) {
                    g.y.c.l listener = tabSelectionChanged;
                    for (ClassRegisterTab c : ClassRegisterTab.values()) {
                        // Tab positions map to ClassRegisterTab by code, so the tab order in the
                        // layout must match today, students, past.
                        if (c.getCode() == HeaderViewHolder.getTabLayout(HeaderViewHolder.this).getSelectedTabPosition()) {
                            listener.w(c);
                            return;
                        }
                    }
                    // This is reached only if the selected position matches no code, for example
                    // when no tab is selected (-1).
                    throw new NoSuchElementException("Array contains no element matching the predicate.");
                }

                @Override
                public void c(TabLayout.g_2 tab) {
                }
            });
            // The tab is selected only when it differs from the current one. Selecting a tab fires
            // onTabSelected, which rebuilds the list and rebinds this header.
            if (this.tabLayout.getSelectedTabPosition() != selectedTab.getCode()) {
                TabLayout.g_2 tab = this.tabLayout.v(selectedTab.getCode());
                if (tab != null) {
                    tab.k();
                }
            }
        }
    }

    public final class TitleViewHolder extends RecyclerView.d0 {
        private final TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            g.y.d.o.c(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.titleTextView);
            g.y.d.o.b(findViewById, "itemView.findViewById(R.id.titleTextView)");
            this.titleText = (TextView) findViewById;
        }

        public final void bind(ClassRegisterViewModel viewModel) {
            g.y.d.o.c(viewModel, "viewModel");
            String errorMessage = viewModel.getErrorMessage();
            // With no error message, this row serves as the empty-list notice.
            this.titleText.setText(errorMessage != null ? errorMessage : "Keine Einträge vorhanden");
        }
    }
}
