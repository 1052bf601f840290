/*
 * Handles a click in a choice popup by looking up the clicked item's title as a key in the choices
 * map, passing the value to the callback and raising the shared flag so the dismiss listener stays
 * silent.
 */
package de.evsadex.esisandroid;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Map;

final class ChoiceItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupChoiceHelper.ChoiceCallback callback;
    final Map choices;
    final Ref.BooleanRef handled;

    ChoiceItemClickListener(PopupChoiceHelper.ChoiceCallback callback, Map choices, Ref.BooleanRef handled) {
        this.callback = callback;
        this.choices = choices;
        this.handled = handled;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        PopupChoiceHelper.ChoiceCallback resultHandler = callback;
        Map map = choices;
        Intrinsics.checkExpressionValueIsNotNull(item, "item");
        // The item title is the key of the chosen entry
        Object value = map.get(item.getTitle());
        // A title with no value throws a NullPointerException before the callback or the flag are
        // touched.
        if (value == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        resultHandler.onChoiceSelected((String) value);
        handled.element = true;
        return true;
    }
}
