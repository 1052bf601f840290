/*
 * Handles a click in an index popup: the callback gets the clicked item's index, then the flag
 * shared with the dismiss listener is raised so no cancel follows.
 */
package de.evsadex.esisandroid;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

final class IndexItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PopupChoiceHelper.IndexCallback callback;
    final ArrayList items;
    final Ref.BooleanRef handled;

    IndexItemClickListener(PopupChoiceHelper.IndexCallback callback, ArrayList items, Ref.BooleanRef handled) {
        this.callback = callback;
        this.items = items;
        this.handled = handled;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // indexOf gives -1 for an item not in the list, and the callback still runs with that
        // value.
        callback.onIndexSelected(items.indexOf(item));
        handled.element = true;
        return true;
    }
}
