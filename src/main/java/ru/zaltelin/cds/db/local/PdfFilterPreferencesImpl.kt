/*
 * Stores the Okk map string under one SharedPreferences key, and every method reads or writes that
 * key.
 */
package ru.zaltelin.cds.db.local

import android.content.SharedPreferences

class PdfFilterPreferencesImpl(private val sharedPreferences: SharedPreferences) : PdfFilterPreferences {

    override fun setOkkMap(value: String) {
        // apply() updates the in-memory values at once and saves to disk in the background, so a
        // write failure is not reported to the caller.
        sharedPreferences.edit().putString(KEY_OCC_MAP, value).apply()
    }

    override fun getOkkMap(): String {
        return sharedPreferences.getString(KEY_OCC_MAP, "") ?: ""
    }

    override fun clearOkkMap() {
        sharedPreferences.edit().putString(KEY_OCC_MAP, "").apply()
    }

    private companion object {
        const val KEY_OCC_MAP = "okkMap"
    }
}
