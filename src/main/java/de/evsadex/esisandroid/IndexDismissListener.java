/*
 * Reports a cancel to an index callback when its popup menu closes while the flag it shares with
 * the menu's click listener is still false, meaning no item was picked.
 */
package de.evsadex.esisandroid;

import androidx.appcompat.widget.PopupMenu;

import kotlin.jvm.internal.Ref;

final class IndexDismissListener implements PopupMenu.OnDismissListener {
    final Ref.BooleanRef handled;
    final PopupChoiceHelper.IndexCallback callback;

    IndexDismissListener(Ref.BooleanRef handled, PopupChoiceHelper.IndexCallback callback) {
        this.handled = handled;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        // Dismissed without a selection
        if (!handled.element) {
            callback.cancel();
        }
    }
}
