/*
 * Keeps a single shared model of user accounts, the set of read-message URLs and the per-school
 * holders built from those accounts. Accounts and URLs are loaded from a JSON file when the model
 * is created and written back by saveData, which also refreshes the notification with the count of
 * pending messages. updateData fetches every account and then every school through
 * RestCommunicator, one request at a time, and rebuilds the school list in between, notifying
 * observers. A counter in the companion marks the newest update, so an older run stops once a
 * newer one has started.
 */
package de.evsadex.esisandroid.model

import android.content.Context
import android.util.Log
import androidx.core.util.AtomicFile
import de.evsadex.esisandroid.model.networking.ApiError
import de.evsadex.esisandroid.model.networking.ApiError2
import de.evsadex.esisandroid.model.networking.ApiErrorType
import de.evsadex.esisandroid.model.networking.ApiSuccess
import de.evsadex.esisandroid.model.networking.AppInfoFailure
import de.evsadex.esisandroid.model.networking.AppInfoSuccess
import de.evsadex.esisandroid.model.networking.RestCommunicator
import de.evsadex.esisandroid.notifications.MyFirebaseMessagingService
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Observable
import org.json.JSONException

/**
 * Created only through getInstance; observers registered on this Observable are notified each time
 * updateData rebuilds the school list.
 */
class MainModel private constructor(context: Context) : Observable() {
    private val fileName = "mainmodel.json"

    /**
     * Replaced as a whole list by updateData and never edited in place.
     */
    var schools: List<SchoolModelHolder> = emptyList()
        private set
    private var userInfos: MutableList<Account> = arrayListOf()
    /**
     * Filled from the readMessages field of the saved config and written back there by saveData.
     */
    private var urls: HashSet<String> = hashSetOf()

    init {
        loadData(context)
    }

    /**
     * Counts, across all schools, the messages not hidden by a document; a school without model
     * info adds zero. For example, schools with 3 and 2 visible messages give 5.
     */
    private fun countPending(): Int {
        return schools.sumBy { school -> school.schoolModelInfo?.messages.orEmpty().count { !it.isHiddenByDocument(this) } }
    }

    private fun loadData(context: Context) {
        val file = File(context.filesDir.absoluteFile, fileName)
        val atomicFile = AtomicFile(file)
        var stream: FileInputStream? = null
        try {
            // userAccounts
            stream = atomicFile.openRead()

            // Reads the whole file as text and decodes it with the serializer, so the file must
            // hold a complete MainModelConfig.
            val config = RestCommunicator.json.parse(MainModelConfig.serializer(), stream.bufferedReader().use { it.readText() })
            userInfos = config.userInfos.map(::Account).toMutableList()
            urls = config.readMessages.toHashSet()
        } catch (e: FileNotFoundException) {
        } catch (e: Exception) {
            // On any decode or read error other than a missing file, the file is deleted, so the
            // next load starts with empty lists.
            e.printStackTrace()
            // TODO proper handling
            atomicFile.delete()
        } finally {
            try {
                // Errors while closing are ignored, because the data has already been read or
                // discarded.
                stream?.close()
            } catch (e: IOException) {
            }
        }
    }

    fun addUserInfo(context: Context, userInfo: Account) {
        // Saves at once, so the new account is on disk before the observer is registered again
        // with the preferences.
        userInfos.add(userInfo)
        saveData(context)

        val sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
        MyFirebaseMessagingService.registerObserver(sharedPreferences, this)
    }


    /**
     * Hands out a copy, so callers cannot change the internal list.
     */
    fun getUserInfos(): List<Account> = userInfos.toMutableList()


    /** Saves when the app leaves the screen, so read messages are not lost. */
    fun autoSaveData(context: Context) = saveData(context)

    fun containsUrl(url: String): Boolean = urls.contains(url)

    fun removeUserInfo(context: Context, userInfo: Account) {
        // The account must be in the list, because removeAt is given whatever index indexOf
        // returns.
        val position = userInfos.indexOf(userInfo)
        userInfos.removeAt(position)
        saveData(context)

        val sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
        MyFirebaseMessagingService.registerObserver(sharedPreferences, this)
    }

    fun saveData(context: Context) {
        val file = File(context.filesDir.absoluteFile, fileName)
        val atomicFile = AtomicFile(file)

        var stream: FileOutputStream? = null
        try {
            // AtomicFile writes to a new file; finishWrite replaces the old one, and failWrite
            // drops the partial write so the previous file survives.
            stream = atomicFile.startWrite()
            BufferedWriter(OutputStreamWriter(stream, Charsets.UTF_8)).apply {
                // Writes the accounts through toConfig together with the URL set.
                write(RestCommunicator.json.stringify(MainModelConfig.serializer(), MainModelConfig(getUserInfos().map { it.toConfig() }, urls.toMutableList())))
                flush()
            }

            atomicFile.finishWrite(stream)
        } catch (e: IOException) {
            e.printStackTrace()
            if (stream != null) {
                atomicFile.failWrite(stream)
            }
        } finally {
            try {
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        // Runs whether or not the write succeeded, so the notification always reflects the current
        // in-memory messages.
        val sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
        MyFirebaseMessagingService.updateNotification(context, sharedPreferences, countPending())
    }

    fun addUrl(url: String) {
        // Only changes memory; the URL reaches disk on the next saveData or autoSaveData.
        urls.add(url)
    }

    suspend fun updateData(context: Context) {
        Log.w("MainModel", "Started updating...")
        // Each call takes a new generation number. If a later call raises the shared counter, this
        // run's checks fail and it returns early.
        val updateCounter = ++MainModel.updateCounter

        // Works on a snapshot array, so accounts added or removed meanwhile do not shift the
        // indices being walked.
        updateUserInfos(ArrayList(getUserInfos()).toTypedArray(), 0, updateCounter)
        if (updateCounter != MainModel.updateCounter) {
            Log.w("MainModel", "Updating cancelled, because other update is in progress!")
            return
        }

        val newSchools: MutableList<SchoolModelHolder> = ArrayList()
        // Skips accounts that are not loaded and groups the rest by host, matching loginToken. Two
        // accounts on host A and one on host B give two holders, with the second A account merged
        // in. Holders from the previous list are reused.
        for (info in getUserInfos()) {
            if (!info.isLoaded) {
                continue
            }

            val current = newSchools.find { it.loginToken == info.host }
            if (current != null) {
                current.mergeUserInfos(info)
            } else {
                val existingSchool: SchoolModelHolder? = schools.find { it.loginToken == info.host }
                if (existingSchool != null) {
                    existingSchool.setUserInfos(info)
                    newSchools.add(existingSchool)
                } else {
                    newSchools.add(SchoolModelHolder(info))
                }
            }
        }
        schools = newSchools
        setChanged()
        notifyObservers()

        // School loading starts only after observers have seen the new list.
        updateSchools(newSchools.toTypedArray(), 0, MainModel.updateCounter)
        if (updateCounter != MainModel.updateCounter) {
            Log.w("MainModel", "Updating cancelled, because other update is in progress!")
            return
        }

        val sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
        MyFirebaseMessagingService.updateNotification(context, sharedPreferences, countPending())
        Log.w("MainModel", "Updating done!")
    }

    /**
     * Loads one school per call and recurses to the next index, so requests run strictly in order.
     * A failed school is marked and the walk goes on.
     */
    private suspend fun updateSchools(schools: Array<SchoolModelHolder>, index: Int, updateCounter: Int) {
        if (updateCounter != MainModel.updateCounter || index >= schools.size) {
            return
        }

        val school = schools[index]
        school.startLoading()
        val token = school.loginToken
        // Only loaded accounts have their usernames sent with the school request.
        val userInfos = school.userInfos.filter { it.isLoaded }
        val userNames = userInfos.map { it.username }

        when (val result = RestCommunicator.loadAppInfo(token, userNames)) {
            is AppInfoSuccess -> {
                // Checked again after the request returns, because a newer update may have started
                // while it was suspended; the result is then dropped.
                if (updateCounter != MainModel.updateCounter) {
                    return
                }

                school.loadSchoolModel(result.data, this)
                updateSchools(schools, index + 1, updateCounter)
            }

            is AppInfoFailure -> {
                if (updateCounter != MainModel.updateCounter) {
                    return
                }

                when (result.errorType) {
                    ApiErrorType.Connection -> school.failWith(ApiError.Connection)
                    ApiErrorType.Server -> school.failWith(ApiError.Server)
                }
                updateSchools(schools, index + 1, updateCounter)
            }
        }
    }

    /**
     * Walks the accounts the same way as updateSchools. A reply that cannot be parsed is recorded
     * as a server error with the message "Invalid JSON".
     */
    private suspend fun updateUserInfos(userInfos: Array<Account>, index: Int, updateCounter: Int) {
        if (updateCounter != MainModel.updateCounter || index >= userInfos.size) {
            return
        }

        val user = userInfos[index]
        when (val result = RestCommunicator(user).loadUserInfo()) {
            is ApiSuccess -> {
                if (updateCounter != MainModel.updateCounter) {
                    return
                }

                try {
                    user.loadFromJson(result.data)
                } catch (e: JSONException) {
                    user.setError(ApiError.Server, "Invalid JSON")
                }
                updateUserInfos(userInfos, index + 1, updateCounter)
            }
            is ApiError2 -> {
                if (updateCounter != MainModel.updateCounter) {
                    return
                }

                user.setError(result.kind, result.message)
                updateUserInfos(userInfos, index + 1, updateCounter)
            }
        }
    }

    companion object {
        private var instance: MainModel? = null
        /**
         * Generation number shared by all update runs; only the run holding the latest value may
         * apply its results.
         */
        private var updateCounter = 0

        /**
         * The context is used only on the first call, to load the saved data.
         */
        fun getInstance(context: Context): MainModel {
            return instance ?: MainModel(context).also {
                instance = it
            }
        }
    }
}
