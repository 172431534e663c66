/*
 * Keeps the updates string under a single SharedPreferences key, and all three methods go through
 * that key.
 */
package ru.zaltelin.cds.db.local

import android.content.SharedPreferences

class AppPreferencesImpl(private val sharedPreferences: SharedPreferences) : AppPreferences {

    override fun setUpdatesMap(value: String) {
        sharedPreferences.edit().putString(KEY_UPDATES_MAP, value).apply()
    }

    override fun getUpdatesMap(): String {
        return sharedPreferences.getString(KEY_UPDATES_MAP, "") ?: ""
    }

    override fun clearUpdatesMap() {
        // Writes "" rather than removing the key, so getUpdatesMap returns the same empty string
        // as it does before any save.
        sharedPreferences.edit().putString(KEY_UPDATES_MAP, "").apply()
    }

    private companion object {
        const val KEY_UPDATES_MAP = "updatesMap"
    }
}
