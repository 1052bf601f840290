package de.evsadex.esisandroid.model

import de.evsadex.esisandroid.model.networking.ApiError
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class Account private constructor(val host: String, val username: String) {
    var email = "Unbekannte E-Mail-Adresse"
        private set
    var schoolName = "Unbekannte Schule"
        private set

    var children: List<Child> = ArrayList()
        private set
    var isLoaded = false
        private set

    var lastError: ApiError? = null
        private set
    var errorCode: String? = null
        private set


    /**
     * Stores schoolId as host and loginToken as username.
     */
    constructor(config: UserInfoConfig) : this(config.schoolId, config.loginToken) {
        email = config.lastMail
        schoolName = config.lastSchoolName
    }

    fun toConfig(): UserInfoConfig {
        return UserInfoConfig(host, username, schoolName, email)
    }

    fun loadFromJson(jsonObject: JSONObject) {
        email = jsonObject.getString("email")
        schoolName = jsonObject.getString("schoolName")

        // Children go into a temporary list and are assigned only after all of them parse, so a
        // JSONException partway leaves the previous children unchanged.
        val tmpList = mutableListOf<Child>()
        val children = jsonObject.getJSONArray("children")

        for (i in 0 until children.length()) {
            val child = children.getJSONObject(i)
            val classes = mutableListOf<String>()

            val classArray = child.getJSONArray("classes")
            for (j in 0 until classArray.length()) {
                classes.add(classArray.getString(j))
            }

            tmpList.add(
                Child(
                    child.getString("firstName"),
                    child.getString("lastName"),
                    classes
                )
            )
        }
        this.children = tmpList
        isLoaded = true
        lastError = null
    }

    fun setError(error: ApiError, serverErrorCode: String) {
        this.lastError = error
        this.errorCode = serverErrorCode
        isLoaded = false
        children = listOf()
    }

    companion object {
        fun monthAgo(): Date {
            val today = Date()
            val cal = Calendar.getInstance()
            cal.time = today
            cal.add(Calendar.MONTH, -1)
            return cal.time
        }

        // Expected format: esis://<host>/<username>
        fun parseUrl(url: String): Account? {
            if (url.startsWith("esis://")) {
                val hostUsername = url.substring(7)
                val usernameIndex = hostUsername.indexOf("/")
                if (usernameIndex != -1) {
                    val host = hostUsername.substring(0, usernameIndex)
                    val username = hostUsername.substring(usernameIndex + 1)
                    return Account(host, username)
                }
            }
            return null
        }
    }
}
