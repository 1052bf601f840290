/*
 * Turns a press of the add-subject dialog's positive button into a launch of the lesson note
 * screen, passing on the host activity's intent extras and the text typed into the dialog.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;

import de.evsadex.esisandroid.classRegister.ClassRegisterLessonNoteActivity;

final class AddSubjectClickListener implements DialogInterface.OnClickListener {
	final FragmentActivity hostActivity;
	final TextInputEditText input;

	AddSubjectClickListener(FragmentActivity activity, TextInputEditText input) {
		this.hostActivity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface it, int which) {
		ClassRegisterLessonNoteActivity.Launcher launcher = ClassRegisterLessonNoteActivity.launcher;
		Activity activity = this.hostActivity;
		Intent intent = activity.getIntent();
		Bundle extras;
		// A missing intent or missing extras fall back to Bundle.EMPTY, so the launcher always
		// gets a bundle.
		if (intent == null || (extras = intent.getExtras()) == null) {
			extras = Bundle.EMPTY;
		}

		// String.valueOf turns a null text into the string "null" instead of throwing.
		launcher.start(activity, extras, String.valueOf(this.input.getText()), null);
	}
}
