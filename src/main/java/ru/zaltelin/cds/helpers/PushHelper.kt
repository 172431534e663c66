package ru.zaltelin.cds.helpers

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import ru.zaltelin.cds.services.PushService

object PushHelper {

    /** Получить действующий FCM-токен (или null при ошибке). */
    suspend fun getToken(): String? {
        // Any failure yields null, so callers must treat null as no token.
        return try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            null
        }
    }

    /** Hands the FCM token to the callback once it is known; on failure the callback is not called. */
    @JvmStatic
    fun getToken(callback: PushService.PushToken) {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { callback.sendPushToken(it) }
    }
}
