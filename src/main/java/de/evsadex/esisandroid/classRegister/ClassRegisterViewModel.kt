/*
 * Keeps a teacher's class register data fresh by polling the server and notifying registered
 * listeners. The first observer creates the job and a Handler that calls run after 20 seconds. run
 * launches updateData(true), which schedules the next run when done, while registering and
 * requirePastAbsentees trigger one-off updates that do not reschedule. Each update stamps its
 * start time so that an overlapping newer update supersedes it. Removing the last observer stops
 * the timer and cancels the job.
 */
package de.evsadex.esisandroid.classregister

import android.os.Handler
import android.util.Log
import de.evsadex.esisandroid.model.Account
import de.evsadex.esisandroid.model.networking.ApiError
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ClassRegisterViewModel(val userInfo: Account, val teacherName: String, val selectedClass: String) :
	CoroutineScope, Runnable {
	/**
	 * coroutineContext reads this, so any launch before the first registerObserver throws on the
	 * uninitialized lateinit.
	 */
	private lateinit var job: Job
	override val coroutineContext: CoroutineContext
		get() = job + Dispatchers.Main

	private val refreshIntervalMs = 20000L

	private var observers: MutableList<RecordListener> = mutableListOf()
	fun registerObserver(observer: RecordListener) {
		// Compares by identity, so registering the same listener twice keeps one entry.
		if (!observers.any { it === observer }) {
			observers.add(observer)
		}

		// A null handler means polling is idle, so only a registration from the idle state starts
		// the timer.
		if (handler == null) {
			job = SupervisorJob()
			handler = Handler()
			handler!!.postDelayed(this, refreshIntervalMs)
		}
		launch { updateData(false) }
	}

	fun unregisterObserver(observer: RecordListener) {
		observers.removeAll { it === observer }
		// Polling stops only once the list is empty.
		if (observers.size == 0 && handler != null) {
			handler!!.removeCallbacks(this)
			handler = null

			job.cancel()
		}
	}

	fun findEntryById(id: Int): Student? = classInfo?.students?.first { it.studentId == id }


	/**
	 * Never reset, so once set every later update also fetches past absentees.
	 */
	private var pastAbsenteesRequired: Boolean = false
	fun requirePastAbsentees() {
		pastAbsenteesRequired = true
		launch { updateData(false) }
	}

	var classInfo: ClassRegisterInfo? = null
		private set

	var pastAbsentees: List<Student>? = null
		private set

	var errorMessage: String? = null
		private set

	var lastUpdated: Date = Date()
		private set
	private var updateStartedAt: Date? = null
	private var handler: Handler? = null

	/**
	 * reRegister is true only when called from run, and reposting here continues the 20-second
	 * cycle.
	 */
	internal suspend fun updateData(reRegister: Boolean) {
		val updateStartCopy = Date()
		// If update A starts at t1 and update B at t2, A later sees t2 ≠ t1 and discards its
		// result.
		updateStartedAt = updateStartCopy

		val oldInfo = classInfo

		observers.forEach { it.onRecordChanged(this) }
		Log.i("ClassRegisterViewModel", "Updating class info data...")

		val komm = RestCommunicator(userInfo)
		val newInfo = komm.loadAbsenteeClassInfo(teacherName, selectedClass)

		// A newer update has started meanwhile; its result takes precedence
		if (updateStartedAt != updateStartCopy) {
			Log.i("ClassRegisterViewModel", "Updating class info data aborted because of new update.")
			if (reRegister) handler?.postDelayed(this, refreshIntervalMs)
			return
		}

		lastUpdated = updateStartCopy

		if (newInfo is ApiSuccess) {
			if (pastAbsenteesRequired) {
				val pastInfo = komm.loadPastAbsentees(teacherName, selectedClass)
				// The second request is another wait during which a newer update may start, and a
				// stale result here assigns nothing.
				if (updateStartedAt == updateStartCopy) {
					if (pastInfo is ApiSuccess) {
						classInfo = newInfo.data
						pastAbsentees = pastInfo.data
						errorMessage = null
						Log.i("ClassRegisterViewModel", "Updating past absentees data done.")

					} else if (pastInfo is ApiError2) {
						classInfo = null
						pastAbsentees = null
						errorMessage = pastInfo.message
						Log.i("ClassRegisterViewModel", "Updating past absentees data failed.")
					}
				}
			} else {
				classInfo = newInfo.data
				pastAbsentees = null
				errorMessage = null
				Log.i("ClassRegisterViewModel", "Updating class info data done.")
			}
		} else if (newInfo is ApiError2) {
			classInfo = null
			pastAbsentees = null
			errorMessage = newInfo.message
			Log.i("ClassRegisterViewModel", "Updating class info data failed.")
		}
		// The flag is true when the student list differs, for example when a failure nulls
		// classInfo that previously had students.
		observers.forEach { it.onRecordToggled(this, oldInfo?.students != classInfo?.students) }

		if (reRegister) handler?.postDelayed(this, refreshIntervalMs)
	}

	override fun run() {
		launch { updateData(true) }
	}
}
