/*
 * Keeps the API base address in private preferences and picks the address network calls use:
 * getUrl falls back to a fixed default, getCloudUrl switches on a stored flag, and isNovosel
 * matches two fixed addresses.
 */
package ru.zaltelin.cds.services

import android.content.Context
import android.content.SharedPreferences

class SystemSettingsServiceKt(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences("apiUrl", Context.MODE_PRIVATE)

    fun save(url: String) {
        preferences.edit().apply {
            putString("apiUrl", url)
            apply()
        }
    }

    fun getCloudUrl(): String {
       // Corporate mode talks to the saved address, the cloud mode to its own setting.
       return if (preferences.getBoolean("loginCorparate", false)) getUrl() else preferences.getString("cloudUrl", null) ?: "https://api-main.example/api/"
    }
    fun getUrl(): String {
        try {
            // An empty stored value counts as unset and also yields the default; a non-string
            // value under the key throws, and the catch returns an empty string.
            val url = preferences.getString("apiUrl", "").takeIf { !it.isNullOrEmpty() }
            return url ?: "https://api-main.example/api/"
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    fun isNovosel(): Boolean {
        return getUrl() == "https://dev-admin.example/api/" || getUrl() == "https://admin.example/api/"
    }
}
