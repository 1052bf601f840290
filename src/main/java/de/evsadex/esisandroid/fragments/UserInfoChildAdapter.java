/*
 * Fills a RecyclerView with one account's children, framed by a fixed header view and a fixed
 * footer view. Position 0 is the header, each child follows in list order, and the last position
 * is the footer. onBindViewHolder fills only child rows, and each shows the child's full name and
 * its classes joined with commas.
 */
package de.evsadex.esisandroid.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.model.Account;
import de.evsadex.esisandroid.model.Child;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfoChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Account userInfo;
    private final View headerView;
    private final View footerView;

    public int getItemCount() {
        // Plus two for the header and footer, so an account without children still shows both.
        return this.userInfo.getChildren().size() + 2;
    }

    // 0 = header, 1 = footer, 2 = child row
    public int getItemViewType(int position) {
        // With 2 children: position 0 gives 0, positions 1 and 2 give 2, and position 3 (size + 1)
        // gives 1.
        return position == 0 ? 0 : (position != this.userInfo.getChildren().size() + 1?2:1);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Child child;

        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        if (viewHolder instanceof ChildViewHolder) {
            // Shifted by one for the header, so position 1 binds child index 0.
            child = (Child)this.userInfo.getChildren().get(position - 1);
            ((ChildViewHolder)viewHolder).bind(child);
        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        switch(viewType) {
            case 0:
                holder = (RecyclerView.ViewHolder)(new StaticViewHolder(this.headerView));
                break;
            case 1:
                holder = (RecyclerView.ViewHolder)(new StaticViewHolder(this.footerView));
                break;
            default:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Inflated with the parent's layout params but left unattached for RecyclerView to
                // add.
                View view = inflater.inflate(R.layout.user_info_child_list_item, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…list_item, parent, false)");
                holder = (RecyclerView.ViewHolder)(new ChildViewHolder(view));
        }

        return holder;
    }

    public UserInfoChildAdapter(Account userInfo, View headerView, View footerView) {
        Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");
        Intrinsics.checkParameterIsNotNull(headerView, "headerView");
        Intrinsics.checkParameterIsNotNull(footerView, "footerView");

        this.userInfo = userInfo;
        this.headerView = headerView;
        this.footerView = footerView;
    }

    private final class ChildViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView classesView;

        public final void bind(Child child) {
            Intrinsics.checkParameterIsNotNull(child, "child");
            this.nameView.setText((CharSequence)child.getFullName());
            // Classes "5a" and "6b" show as "5a, 6b"; an empty class list shows an empty text.
            this.classesView.setText(TextUtils.join(", ", child.getClasses()));
        }


        public ChildViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View view = itemView.findViewById(R.id.name_textView);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.name_textView)");
            this.nameView = (TextView)view;
            view = itemView.findViewById(R.id.classes_textView);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.classes_textView)");
            this.classesView = (TextView)view;
        }
    }

    /**
     * Holds the header or footer view unchanged, with no bind step.
     */
    private final class StaticViewHolder extends RecyclerView.ViewHolder {

        public StaticViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
