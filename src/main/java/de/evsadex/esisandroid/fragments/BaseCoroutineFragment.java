/*
 * Gives a fragment a coroutine scope tied to its lifecycle. onCreate makes a fresh Job,
 * getCoroutineContext pairs that Job with the main dispatcher, and onDestroy cancels it.
 * Coroutines launched through this scope therefore run on the main thread and stop together when
 * the fragment is destroyed.
 */
package de.evsadex.esisandroid.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import kotlin.coroutines.CoroutineContext;

public abstract class BaseCoroutineFragment extends Fragment implements CoroutineScope {

    /**
     * Set in onCreate; reading the coroutine context before then throws an uninitialized-property
     * exception instead of returning a context.
     */
    private Job job;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.job = JobKt.Job(null);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }

        return job.plus((Dispatchers.getMain()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Job job = this.job;
        if (job == null) {
            Intrinsics.throwUninitializedPropertyAccessException("job");
        }

        // Cancelling the parent job also cancels every coroutine launched with this scope's
        // context.
        job.cancel((CancellationException) null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Empty hook called from onDestroyView; override it to drop views cached from the destroyed
     * layout.
     */
    public void clearViewCache() {}
}
