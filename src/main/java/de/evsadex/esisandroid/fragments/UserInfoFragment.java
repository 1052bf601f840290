/*
 * Shows the details of one account. The screen has a header with school name, host, email and a
 * fixed API version line, a list of the account's children, and a footer that explains why
 * information is missing. onViewCreated picks the account from MainModel by the "UserInfoIndex"
 * int extra of the hosting activity's intent, then fills the header and footer. onResume sets a
 * UserInfoChildAdapter over that account, so it depends on onViewCreated having run first. Views
 * are found through a per-fragment cache that onDestroyView clears.
 */
package de.evsadex.esisandroid.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.evsadex.esisandroid.R;
import de.evsadex.esisandroid.ViewIds;
import de.evsadex.esisandroid.model.Account;
import de.evsadex.esisandroid.model.MainModel;
import de.evsadex.esisandroid.model.networking.ApiError;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

public final class UserInfoFragment extends Fragment {

    /**
     * Maps view ids to views in the current layout; emptied in onDestroyView.
     */
    private HashMap viewCache;

    /**
     * The account picked by the "UserInfoIndex" extra; onResume throws if it is still null.
     */
    private Account userInfo;

    private View headerView;
    private View footerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		String footerTextViewText;

		Intrinsics.checkParameterIsNotNull(view, "view");

        Activity activity = getActivity();

        Account account;
        if(activity == null) {
            return;
        } else {
            Activity activity1 = activity;

            RecyclerView childRecyclerView = (RecyclerView)this.findViewCached(ViewIds.childRecyclerView);
            Intrinsics.checkExpressionValueIsNotNull(childRecyclerView, "childRecyclerView");
            childRecyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager((Context)activity1)));
            // The account list is shared through the model, and the index into it comes from the
            // activity's intent.
            List list = MainModel.Companion.getInstance((Context)activity1).getUserInfos();
            Intent intent = activity1.getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent, "activity.intent");
            Bundle extras = intent.getExtras();
            if (extras == null) {
                Intrinsics.throwNpe();
            }

            // The extras bundle must exist, and an index outside the list makes get throw.
            userInfo = (Account)list.get(extras.getInt("UserInfoIndex"));
            TextView textView = (TextView)headerView.findViewById(R.id.schoolNameTextView);
            Intrinsics.checkExpressionValueIsNotNull(textView, "schoolNameTextView");
            account = userInfo;
            if (account == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence)account.getSchoolName());
            if(headerView == null) {
                Intrinsics.throwNpe();
            }
            textView = (TextView)headerView.findViewById(R.id.schoolIdView);
            Intrinsics.checkExpressionValueIsNotNull(textView, "schoolIdView");
            account = userInfo;
            if(account == null) {
                Intrinsics.throwNpe();
            }

            // The schoolIdView label shows the account's host.
            textView.setText((CharSequence) account.getHost());
            if(headerView == null) {
                Intrinsics.throwNpe();
            }
            textView = (TextView)headerView.findViewById(R.id.emailTextView);
            Intrinsics.checkExpressionValueIsNotNull(textView, "emailTextView");
            account = userInfo;
            if(account == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence) account.getEmail());
            if(headerView == null) {
                Intrinsics.throwNpe();
            }
            textView = (TextView)headerView.findViewById(R.id.apiVersionTextView);
            Intrinsics.checkExpressionValueIsNotNull(textView, "apiVersionTextView");
            // Fixed text, not read from the account.
            String apiVersion = "API Version 9";
            textView.setText((CharSequence) apiVersion);
            if (footerView == null) {
                Intrinsics.throwNpe();
            }

            // The footer's title text carries the load status message.
            textView = (TextView)footerView.findViewById(R.id.titleTextView);

            StringBuilder builder;
            account = userInfo;
            if (account == null) {
                Intrinsics.throwNpe();
            }

            // A loaded account gets an empty footer; otherwise the message depends on the
            // account's last ApiError.
            if(!(userInfo).isLoaded()) {
                Account current = userInfo;

                if (current == null) {
                    Intrinsics.throwNpe();
                }

                ApiError apiError = current.getLastError();
                if (apiError != null) {
                    // Connection and InvalidToken have fixed texts, and Server includes the error
                    // code. Any other error, or no error at all, gives the generic not-yet-loaded
                    // text.
                    switch(apiError) {
                        case Connection:
                            footerTextViewText = "Informationen konnten nicht geladen werden. Bitte prüfen Sie ihre Internetverbindung.";
                            break;
                        case Server:
                            builder = new StringBuilder();
                            current = userInfo;
                            if (current == null) {
                                Intrinsics.throwNpe();
                            }

                            // Appends the account's error code between single quotes at the end of
                            // the message.
                            footerTextViewText = builder.append("Informationen konnten nicht geladen werden. Bitte kontaktieren Sie den ESIS Support mit dem Fehlercode '").append(current.getErrorCode()).append("'.").toString();
                            break;
                        case InvalidToken:
                            footerTextViewText = "Der Anmeldecode ist nicht mehr gültig. Bitte entfernen Sie diese E-Mail-Adresse aus der App.";
                            break;
                        default:
                            footerTextViewText = "Informationen konnten noch nicht geladen werden.";
                            break;
                    }
                } else {
                    footerTextViewText = "Informationen konnten noch nicht geladen werden.";
                }
            } else {
                footerTextViewText = "";
            }

            textView.setText(footerTextViewText);
        }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        // As in the settings screen, header and footer are not attached to the container: they
        // become the first and last rows of the list.
        headerView = inflater.inflate(R.layout.fragment_user_info_header, container, false);
        // The footer uses the shared error list item layout, whose titleTextView receives the
        // status text set in onViewCreated.
        footerView = inflater.inflate(R.layout.common_error_list_item, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    public View findViewCached(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View result = (View) this.viewCache.get(resId);
        if (result == null) {
            View view1 = this.getView();
            if (view1 == null) {
                // With no layout there is nothing to search, so null is returned and nothing is
                // cached.
                return null;
            }

            result = view1.findViewById(resId);
            this.viewCache.put(resId, result);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the account and header and footer set up in onViewCreated, which runs before
        // onResume.
        RecyclerView childRecyclerView = (RecyclerView) this.findViewCached(ViewIds.childRecyclerView);
        Intrinsics.checkExpressionValueIsNotNull(childRecyclerView, "childRecyclerView");
        Account userInfo = this.userInfo;
        if (userInfo == null) {
            Intrinsics.throwNpe();
        }

        View header = headerView;
        if(header == null) {Intrinsics.throwNpe();}
        View footer = footerView;
        if(footer == null) {Intrinsics.throwNpe();}
        // A new adapter on every resume lists the children of the account picked in onViewCreated.
        childRecyclerView.setAdapter(new UserInfoChildAdapter(userInfo, header, footer));
    }
}
