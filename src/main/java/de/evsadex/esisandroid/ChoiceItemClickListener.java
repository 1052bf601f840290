package de.evsadex.esisandroid;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import g.y.d.o;
import g.y.d.u;

import java.util.Map;

/**
 * Looks up the clicked item's title in the choices map and reports the value, then marks the popup
 * as handled.
 */
final class ChoiceItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupChoiceHelper.ChoiceCallback callback;
    final Map choices;
    final u handled;

    ChoiceItemClickListener(PopupChoiceHelper.ChoiceCallback callback, Map choices, u handled) {
        this.callback = callback;
        this.choices = choices;
        this.handled = handled;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        PopupChoiceHelper.ChoiceCallback resultHandler = callback;
        Map map = choices;
        o.b(item, "item");
        // The item title is the key of the chosen entry
        Object value = map.get(item.getTitle());
        // A title with no entry in the map (or a null value) throws instead of passing null to the
        // callback.
        if (value == null) {
            o.f();
            throw null;
        }
        resultHandler.onChoiceSelected((String) value);
        // Set after the callback runs; if the callback throws, the later dismiss still reports
        // cancel.
        handled.e = true;
        return true;
    }
}
