package de.evsadex.esisandroid;

import androidx.appcompat.widget.PopupMenu;

import g.y.d.u;

/**
 * Reports cancel only when the popup closes without any item having been clicked.
 */
final class IndexDismissListener implements PopupMenu.OnDismissListener {
    final u handled;
    final PopupChoiceHelper.IndexCallback callback;

    IndexDismissListener(u handled, PopupChoiceHelper.IndexCallback callback) {
        this.handled = handled;
        this.callback = callback;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        // Dismissed without a selection
        if (!handled.e) {
            callback.cancel();
        }
    }
}
