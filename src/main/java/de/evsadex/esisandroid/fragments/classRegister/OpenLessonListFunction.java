/*
 * Opens the lesson note list for a chosen subject as a one-argument Kotlin function that receives
 * the subject name. The host activity's intent extras are forwarded, so the list screen gets the
 * same context the current screen was started with.
 */
package de.evsadex.esisandroid.fragments.classRegister;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import de.evsadex.esisandroid.classRegister.ClassRegisterBaseActivity;
import de.evsadex.esisandroid.classRegister.ClassRegisterLessonNoteListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class OpenLessonListFunction extends Lambda<Unit> implements Function1<String, Unit> {
	final FragmentActivity hostActivity;

	OpenLessonListFunction(FragmentActivity activity) {
		super(1);
		this.hostActivity = activity;
	}

	public final void openLessonList(String it) {
		ClassRegisterLessonNoteListActivity.Launcher launcher = ClassRegisterLessonNoteListActivity.launcher;
		FragmentActivity activity = this.hostActivity;
		Intent intent = ((ClassRegisterBaseActivity) this.hostActivity).getIntent();
		Bundle extras = intent.getExtras();
		// Missing extras become Bundle.EMPTY, so the launcher always receives a bundle.
		if (extras == null) {
			extras = Bundle.EMPTY;
		}

		launcher.start(activity, extras, it);
	}

	@Override
	public Unit invoke(String subject) {
		openLessonList(subject);
		return Unit.INSTANCE;
	}
}
