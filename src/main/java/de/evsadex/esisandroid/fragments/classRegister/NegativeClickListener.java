/*
 * Provides one shared click listener for the dialog's negative button; the dialog closes on the
 * press, and nothing else runs.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	public static final NegativeClickListener instance;

	NegativeClickListener() {
	}

	static {
		NegativeClickListener listener = new NegativeClickListener();
		instance = listener;
	}

	@Override
	public final void onClick(DialogInterface it, int which) {
	}
}
