/*
 * Persists the session token, user id and a corporate flag in one private preferences file; every
 * write uses apply, so it lands in memory at once and on disk asynchronously.
 */
package ru.zaltelin.cds.services

import android.content.Context
import android.content.SharedPreferences

class UserService(context: Context) {

    private val preferences: SharedPreferences =
        context.getSharedPreferences("accessToken", Context.MODE_PRIVATE)

    fun getToken(): String {
        return preferences.getString("accessToken", "") ?: ""
    }

    fun setToken(token: String) {
        preferences.edit().putString("accessToken", token).apply()
    }

    fun removeToken() {
        preferences.edit().remove("accessToken").apply()
    }

    fun getUserId(): Int {
        // Returns -1 when no id has been stored.
        return preferences.getInt("userId", -1)
    }

    fun getCorparate(): Boolean {
        // Defaults to true, so after removeCorparate or clearAll this reads true again.
        return preferences.getBoolean("corparate",true)
    }
    fun setUserId(userId: Int) {
        preferences.edit().putInt("userId", userId).apply()
    }

    fun setCorparate(corparate:Boolean) {
        preferences.edit().putBoolean("corparate", corparate).apply()
    }
    fun removeUserId() {
        preferences.edit().remove("userId").apply()
    }

    fun removeCorparate() {
        preferences.edit().remove("corparate").apply()
    }
    fun clearAll() {
        // Wipes every key in this file, the token included.
        preferences.edit().clear().apply()
    }
}
