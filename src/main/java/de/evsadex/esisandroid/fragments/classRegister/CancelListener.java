/*
 * Provides one shared cancel listener that does nothing, so cancelling the dialog only closes it.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	public static final CancelListener instance;

	CancelListener() {
	}

	static {
		CancelListener listener = new CancelListener();
		instance = listener;
	}

	@Override
	public final void onCancel(DialogInterface it) {
	}
}
