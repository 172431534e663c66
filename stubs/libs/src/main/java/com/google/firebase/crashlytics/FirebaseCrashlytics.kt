// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): non-fatal reports go to the log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    private var enabled = true
    private var userId: String? = null

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setUserId(id: String) {
        userId = id
    }

    fun recordException(throwable: Throwable) {
        if (enabled) Log.w("Crashlytics", "non-fatal (user $userId)", throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        /**
         * Needs no FirebaseApp, unlike the real getInstance, which throws without one.
         */
        @JvmStatic
        fun getInstance() = instance
    }
}
