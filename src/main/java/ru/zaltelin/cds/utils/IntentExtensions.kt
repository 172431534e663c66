/*
 * Reads a Serializable intent extra by key, using the typed API on Android 13+ and a cast
 * elsewhere.
 */
package ru.zaltelin.cds.utils

import android.content.Intent
import android.os.Build
import java.io.Serializable

inline fun <reified T : Serializable> Intent.getSerializableExtraCompat(key: String): T? {
    return when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
            this.getSerializableExtra(key, T::class.java)

        else -> {
            // Mismatched type yields null.
            @Suppress("DEPRECATION")
            this.getSerializableExtra(key) as? T
        }
    }
}
