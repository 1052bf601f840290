package de.evsadex.esisandroid;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import g.y.d.u;

import java.util.ArrayList;

/**
 * Reports the clicked item's position by identity lookup in the list of items created for the
 * menu.
 */
final class IndexItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupChoiceHelper.IndexCallback callback;
    final ArrayList items;
    final u handled;

    IndexItemClickListener(PopupChoiceHelper.IndexCallback callback, ArrayList items, u handled) {
        this.callback = callback;
        this.items = items;
        this.handled = handled;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // indexOf returns -1 if the item is not one of the created items.
        callback.onIndexSelected(items.indexOf(item));
        handled.e = true;
        return true;
    }
}
