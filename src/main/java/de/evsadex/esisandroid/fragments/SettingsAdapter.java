/*
 * Fills a RecyclerView with the accounts of a MainModel, framed by a fixed header view and a fixed
 * footer view. Position 0 is the header, then one row per account in list order, and the last
 * position is the footer. getItemViewType picks the holder kind, and onBindViewHolder fills only
 * account rows. Tapping an account row finds that account in the model again and opens
 * UserInfoActivity with its current index as the "UserInfoIndex" int extra.
 */
package de.evsadex.esisandroid.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.UserInfoActivity;
import de.evsadex.esisandroid.model.Account;
import de.evsadex.esisandroid.model.MainModel;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final MainModel model;
    /**
     * Both arrive already inflated, and the header and footer holders wrap these same instances
     * instead of inflating new ones.
     */
    private final View headerView;
    private final View footerView;

    public int getItemCount() {
        // Two extra rows for the header and footer, so an empty account list still produces 2
        // rows.
        return this.model.getUserInfos().size() + 2;
    }

    // 0 = header, 1 = footer, 2 = account row
    public int getItemViewType(int position) {
        // With 3 accounts: position 0 gives 0, positions 1 to 3 give 2, and position 4 (size + 1)
        // gives 1.
        return position == 0 ? 0 : (position != this.model.getUserInfos().size() + 1 ? 2 : 1);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Account userInfo;

        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // Header and footer holders get no binding; their contents are set by whoever supplied the
        // views.
        if (viewHolder instanceof SettingsAdapter.UserInfoViewHolder) {
            // Shifted by one for the header, so position 1 binds account index 0.
            userInfo = (Account)this.model.getUserInfos().get(position - 1);
            ((UserInfoViewHolder)viewHolder).bind(userInfo);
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
                // Inflated with the parent's layout params but not attached, because RecyclerView
                // adds the row itself.
                View view = inflater.inflate(R.layout.user_info_list_item, parent, false);
                Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…list_item, parent, false)");
                holder = (RecyclerView.ViewHolder)(new UserInfoViewHolder(view));
        }

        return holder;
    }

    public SettingsAdapter(Context context, MainModel model, View headerView, View footerView) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(model, "mainModel");
        Intrinsics.checkParameterIsNotNull(headerView, "headerView");
        Intrinsics.checkParameterIsNotNull(footerView, "footerView");

        this.context = context;
        this.model = model;
        this.headerView = headerView;
        this.footerView = footerView;
    }

    /**
     * These accessors let the inner holder's click listener reach the adapter's private context
     * and model.
     */
    public static final Context access$getContext$p(SettingsAdapter $this) {
        return $this.context;
    }

    public static final MainModel access$getModel$p(SettingsAdapter $this) {
        return $this.model;
    }

    private final class UserInfoViewHolder extends RecyclerView.ViewHolder {
        private final View clickableLayout;
        private final TextView titleView;
        private final TextView detailsView;
        private final ImageView warningIcon;

        public final void bind(Account userInfo) {
            Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");
            // The listener is replaced on every bind, so a recycled row always opens the account
            // it currently shows.
            this.clickableLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                public final void onClick(View it) {
                    // The index is looked up at click time rather than taken from the adapter
                    // position. If the account is no longer in the list, indexOf gives -1 and no
                    // activity starts.
                    int index = SettingsAdapter.access$getModel$p(SettingsAdapter.this).getUserInfos().indexOf(userInfo);
                    if (index != -1) {
                        Intent intent = new Intent(SettingsAdapter.access$getContext$p(SettingsAdapter.this), UserInfoActivity.class);
                        intent.putExtra("UserInfoIndex", index);
                        SettingsAdapter.access$getContext$p(SettingsAdapter.this).startActivity(intent);
                    }
                }
            }));
            this.titleView.setText((CharSequence)userInfo.getEmail());
            this.detailsView.setText((CharSequence)userInfo.getSchoolName());
            // VISIBLE (0) when the account has a last error, GONE (8) otherwise.
            this.warningIcon.setVisibility(userInfo.getLastError() != null ? 0 : 8);
        }


        public UserInfoViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View view = itemView.findViewById(R.id.clickableLayout);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.clickableLayout)");
            this.clickableLayout = view;
            view = itemView.findViewById(R.id.titleTextView);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.titleTextView)");
            this.titleView = (TextView)view;
            view = itemView.findViewById(R.id.detailsTextView);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.detailsTextView)");
            this.detailsView = (TextView)view;
            view = itemView.findViewById(R.id.warning_imageView);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.warning_imageView)");
            this.warningIcon = (ImageView)view;
        }
    }

    /**
     * Wraps the header or footer view as it is, with no bind step.
     */
    private final class StaticViewHolder extends RecyclerView.ViewHolder {
        public StaticViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
