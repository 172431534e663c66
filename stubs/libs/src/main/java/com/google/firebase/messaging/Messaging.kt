// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): FirebaseMessaging with a
// token made on this device, FirebaseMessagingService and RemoteMessage. A message reaches the service
// as FCM hands it over: the service is started with the message in the intent's extras.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    val token: Task<String> = Tasks.forResult(UUID.randomUUID().toString())

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /** "gcm.notification.title"/"gcm.notification.body" make the notification; the other extras, the data. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (extras != null) {
            val data = extras.keySet().filterNot { it.startsWith("gcm.") || it.startsWith("google.") || it == "from" }
                .associateWith { extras.get(it).toString() }
            val title = extras.getString("gcm.notification.title")
            val body = extras.getString("gcm.notification.body")
            onMessageReceived(RemoteMessage(data, if (title != null || body != null) RemoteMessage.Notification(title, body) else null))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(message: RemoteMessage) {}
}

class RemoteMessage(val data: Map<String, String> = emptyMap(), val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)
}
