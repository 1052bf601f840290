package de.evsadex.esisandroid

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/**
 * An activity that shows the given layout and is its own coroutine scope: coroutines launched on
 * it run on the main thread and are cancelled when it is destroyed.
 */
open class BaseActivity(private val layoutId: Int) : AppCompatActivity(), CoroutineScope {
    /**
     * One job per activity instance. Cancelling it in onDestroy cancels every coroutine launched
     * on this scope.
     */
    private val job = Job()

    /**
     * This is built again on each read, but always from the same job, so every launch shares the
     * one cancellation.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
