package de.evsadex.esisandroid.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.evsadex.esisandroid.R
import de.evsadex.esisandroid.model.Account
import de.evsadex.esisandroid.model.MainModel
import de.evsadex.esisandroid.model.MessageModel
import de.evsadex.esisandroid.model.networking.RestCommunicator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Receives the push token and the pushed messages from FCM. While the "Notifications" preference
 * is on, the token is registered at the server with every account, so the server pushes their
 * messages; switched off, it is registered with no account.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        val sharedPreferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE)
        // The token is stored before registering, because register reads it back from the
        // preferences and does nothing when none is stored.
        sharedPreferences.edit().putString(PUSH_TOKEN, token).apply()
        registerObserver(sharedPreferences, MainModel.getInstance(this))
    }

    /**
     * A pushed message becomes a notification with the message's title that opens the schools with
     * its school and message; the data's "json" is the message.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        // Without a launch intent for the package, the message is dropped and no notification is
        // shown.
        val intent = packageManager.getLaunchIntentForPackage(packageName) ?: return
        intent.putExtra("schoolId", data["schoolId"]).putExtra("json", data["json"])
        // The fixed request code with FLAG_UPDATE_CURRENT means a newer pushed message overwrites
        // the extras of the earlier pending intent. Together with the fixed notification id, only
        // the latest message stays shown.
        val pendingIntent = PendingIntent.getActivity(this, MESSAGE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // A message without "json" still produces a notification, with no text.
        val message = data["json"]?.let { RestCommunicator.json.parse(MessageModel.serializer(), it) }
        notify(this, MESSAGE_ID, getString(R.string.app_name), message?.title, pendingIntent)
    }

    companion object NotificationSettings {
        private const val PUSH_TOKEN = "PushToken"
        private const val CHANNEL = "messages"
        /**
         * PENDING_ID and MESSAGE_ID serve both as notification ids and as request codes. This
         * keeps the count notification and the pushed-message notification apart.
         */
        private const val PENDING_ID = 1
        private const val MESSAGE_ID = 2

        /** The name under which the Java code reaches this companion. */
        @JvmField
        val Companion = NotificationSettings

        /** Registers the token FCM gave with the current accounts, while notifications are on. */
        fun registerObserver(sharedPreferences: SharedPreferences, mainModel: MainModel) {
            if (sharedPreferences.getBoolean("Notifications", false)) {
                register(sharedPreferences, mainModel.getUserInfos())
            }
        }

        fun setNotificationsEnabled(mainModel: MainModel, sharedPreferences: SharedPreferences, enabled: Boolean) {
            sharedPreferences.edit().putBoolean("Notifications", enabled).apply()
            // Switching off still registers the token, with an empty account list, rather than
            // skipping the registration.
            register(sharedPreferences, if (enabled) mainModel.getUserInfos() else emptyList())
        }

        private fun register(sharedPreferences: SharedPreferences, userInfos: List<Account>) {
            val token = sharedPreferences.getString(PUSH_TOKEN, null) ?: return
            // The registration runs in GlobalScope, so it outlives the caller, and its result is
            // not checked.
            GlobalScope.launch { RestCommunicator.registerPushToken(token, userInfos) }
        }

        /** Shows the number of pending messages, or removes the notification when there are none. */
        fun updateNotification(context: Context, sharedPreferences: SharedPreferences, count: Int) {
            if (count == 0 || !sharedPreferences.getBoolean("Notifications", false)) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(PENDING_ID)
                return
            }
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            val pendingIntent = PendingIntent.getActivity(context, PENDING_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // A count of 1 gets the singular text. For example, 3 gives "3 neue Nachrichten".
            notify(context, PENDING_ID, context.getString(R.string.app_name), if (count == 1) "1 neue Nachricht" else "$count neue Nachrichten", pendingIntent)
        }

        private fun notify(context: Context, id: Int, title: String, text: String?, intent: PendingIntent) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Notification channels exist only from API 26. Before that, NotificationCompat
            // ignores the channel id.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL, "Nachrichten", NotificationManager.IMPORTANCE_DEFAULT))
            }
            manager.notify(id, NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build())
        }
    }
}
