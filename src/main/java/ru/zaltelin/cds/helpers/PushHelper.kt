package ru.zaltelin.cds.helpers

import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await

object PushHelperKt {

    /** Получить действующий FCM-токен (или null при ошибке). */
    suspend fun getToken(): String? {
        // Any failure yields null, so callers must treat null as no token.
        return try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            null
        }
    }
}
