/*
 * Lets the user pick one entry from a map of choices or one account from a list through a popup
 * menu anchored to a view, and reports the result through a callback. One entry is reported at
 * once without a menu, and none reports nothing, not even a cancel. For two or more, each menu
 * opens with a click listener and a dismiss listener that share one flag. A pick then reports the
 * choice, and a close without a pick reports cancel.
 */
package de.evsadex.esisandroid;

import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import de.evsadex.esisandroid.model.Account;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PopupChoiceHelper {
    /**
     * Single instance; the constructor is private and both methods are static, so it holds no
     * state.
     */
    public final static PopupChoiceHelper INSTANCE = new PopupChoiceHelper();

    private PopupChoiceHelper() {
    }

    public static void showChoiceMenu(Context context, View view, Map<String, String> choices, ChoiceCallback resultHandler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(choices, "choices");
        Intrinsics.checkParameterIsNotNull(resultHandler, "resultHandler");

        if (choices.size() == 1) {
            // A single choice is picked directly without showing the menu
            resultHandler.onChoiceSelected(CollectionsKt.first(choices.values()));
        } else if (choices.size() > 1) {
            final PopupMenu popup = new PopupMenu(context, view);
            popup.setGravity(Gravity.BOTTOM);

            ArrayList<MenuItem> items = new ArrayList<>();

            // Items are titled by the map's keys in its iteration order; the click listener maps
            // the clicked title back to its value.
            for (Map.Entry<String, String> entry : choices.entrySet()) {
                items.add(popup.getMenu().add(entry.getKey()));
            }

            final Ref.BooleanRef handled = new Ref.BooleanRef();
            // Starts false; only an item click sets it.
            handled.element = false;

            popup.setOnMenuItemClickListener(new ChoiceItemClickListener(resultHandler, choices, handled));

            popup.setOnDismissListener(new ChoiceDismissListener(handled, resultHandler));

            popup.show();
        }
    }

    public static void showUserPickerMenu(Context context, View view, List<Account> userInfos, IndexCallback resultHandler) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(userInfos, "userInfos");
        Intrinsics.checkParameterIsNotNull(resultHandler, "resultHandler");

        if (userInfos.size() == 1) {
            resultHandler.onIndexSelected(0);
        } else if (userInfos.size() > 1) {
            final PopupMenu popup = new PopupMenu(context, view);
            popup.setGravity(Gravity.BOTTOM);

            ArrayList<MenuItem> items = new ArrayList<>();

            // Item i is titled with the email of account i, so the position of the clicked item in
            // items is the account index passed back.
            for (Account userInfo : userInfos) {
                items.add(popup.getMenu().add(userInfo.getEmail()));
            }

            final Ref.BooleanRef handled = new Ref.BooleanRef();
            handled.element = false;
            popup.setOnMenuItemClickListener(new IndexItemClickListener(resultHandler, items, handled));
            popup.setOnDismissListener(new IndexDismissListener(handled, resultHandler));
            popup.show();
        }
    }

    public interface ChoiceCallback {
        void onChoiceSelected(String choice);

        void cancel();
    }

    public interface IndexCallback {
        void onIndexSelected(int index);

        void cancel();
    }
}
