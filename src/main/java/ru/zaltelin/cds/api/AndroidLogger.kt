/*
 * Forwards Ktor client log lines to Logcat under the tag Ktor, passing error and warning text
 * through the Sentry adapter.
 */
package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.plugins.logging.Logger
import io.sentry.android.core.SentryLogcatAdapter

class AndroidLogger : Logger {
    override fun log(message: String) {
        // Уровень определяется по содержимому сообщения
        when {
            // ERROR wins when a message contains both words.
            message.contains("ERROR", ignoreCase = true) -> SentryLogcatAdapter.e("Ktor", message)
            message.contains("WARN", ignoreCase = true) -> SentryLogcatAdapter.w("Ktor", message)
            else -> Log.d("Ktor", message)
        }
    }
}
