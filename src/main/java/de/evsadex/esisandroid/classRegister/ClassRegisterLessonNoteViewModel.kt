/*
 * Supplies the lesson notes of one subject to list observers, driven by a parent
 * ClassRegisterViewModel. The first observer added creates a fresh Job and registers this object
 * with the parent; removing the last one cancels the Job and unregisters it. When the parent
 * reports a toggle, a coroutine on the main dispatcher fetches the notes over REST, keeps either
 * the data or the error message, and notifies observers. A change report notifies observers
 * without fetching.
 */
package de.evsadex.esisandroid.classregister

import android.util.Log
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Date
import kotlin.coroutines.CoroutineContext

class ClassRegisterLessonNoteViewModel constructor(val baseViewModel: ClassRegisterViewModel, val selectedSubject: String) :
    CoroutineScope, Runnable, RecordListener {
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Assigned only when the observer list goes from empty to one; coroutineContext reads it, so
     * launching before any observer is added throws UninitializedPropertyAccessException.
     */
    private lateinit var job: Job

    var lessons: List<LessonNoteWeek>? = null
        private set
    var errorMessage: String? = null
        private set

    private var observers: MutableList<LessonItemListener> = mutableListOf()

    /**
     * Time of the latest update; a fetch applies its result only if this still equals the value it
     * set when it started.
     */
    private var lastUpdated: Date? = null

    /** The list fragment calls these names. */
    fun registerObserver(observer: LessonItemListener) = addObserver(observer)

    fun unregisterObserver(observer: LessonItemListener) = removeObserver(observer)

    fun removeObserver(observer: LessonItemListener) {
        // Matches by identity, so an equal but distinct listener stays registered.
        observers.removeAll { it === observer }
        if (observers.size == 0) {
            job.cancel()
            baseViewModel.unregisterObserver(this)
        }
    }

    fun addObserver(observer: LessonItemListener) {
        if (observers.size == 0) {
            job = Job()
            observers.add(observer)
            baseViewModel.registerObserver(this)
        } else if (!observers.any { it === observer }) {
            observers.add(observer)
            baseViewModel.run()
        }
    }

    fun updateData(newData: List<LessonNoteWeek>) {
        // Resetting lastUpdated here also makes a fetch already in flight drop its result: a fetch
        // started at time t finds lastUpdated no longer t.
        lastUpdated = Date()
        lessons = newData
        errorMessage = null
    }

    private suspend fun updateLessonNoteData() {
        val now = Date()
        lastUpdated = now
        Log.i("ClassRegisterViewModel", "Updating lesson note data...")

        val lessons = RestCommunicator(baseViewModel.userInfo)
            .getLessonNotes(baseViewModel.teacherName, baseViewModel.selectedClass, selectedSubject)
        // Results of a request that was superseded in the meantime are dropped
        if (lastUpdated == now) {
            when (lessons) {
                is ApiError2 -> {
                    this.lessons = null
                    this.errorMessage = lessons.message
                    Log.i("ClassRegisterViewModel", "Updating lesson note data failed.")
                }
                is ApiSuccess -> {
                    this.lessons = lessons.data
                    this.errorMessage = null
                    Log.i("ClassRegisterViewModel", "Updating lesson note data done.")
                }
            }
            // Observers hear about success and failure alike, but only when the result was
            // applied.
            observers.forEach { it.onItemRemoved(this) }
        }
    }

    override fun onRecordChanged(model: ClassRegisterViewModel) {
        observers.forEach { it.onItemAdded(this) }
    }

    override fun onRecordToggled(model: ClassRegisterViewModel, toggled: Boolean) {
        // Launched as a child of job, so it is cancelled when the last observer is removed.
        launch { updateLessonNoteData() }
    }

    override fun run() {
        baseViewModel.run()
    }
}
