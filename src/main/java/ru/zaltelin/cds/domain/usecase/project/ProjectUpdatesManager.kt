/*
 * Records each project's last update time as a seconds string in one JSON map under a single
 * preferences key. Writers load the whole map, change one entry and store it all back, while
 * readers parse it afresh on each call.
 */
package ru.zaltelin.cds.domain.usecase.project

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ProjectUpdatesManager(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("test", Context.MODE_PRIVATE)

    private val gson = Gson()

    /**
     * Проверяет, нужно ли выполнить обновление проекта на основе данных в preferences
     */
    fun needUpdate(projectId: Int): Boolean {
        val updatesMap = prefs.getString(KEY_UPDATES_MAP, "") ?: ""
        if (updatesMap.isEmpty()) {
            return false
        }

        val type = object : TypeToken<HashMap<Int, String>>() {}.type
        val savedUpdatesMap = gson.fromJson<HashMap<Int, String>>(updatesMap, type)

        // Elvis binds tighter than >, so this is true only for a non-empty stored string. It is
        // false for a missing map, an unknown id or an id cleared by clearLastUpdate.
        return savedUpdatesMap?.get(projectId)?.length ?: 0 > 0
    }

    /**
     * Возвращает timestamp последнего обновления проекта или 0
     */
    fun getLastUpdateTimestamp(projectId: Int): Long {
        val updatesMap = getUpdatesMap()
        // Cleared entries hold an empty string, which toLongOrNull turns into 0.
        return updatesMap[projectId]?.toLongOrNull() ?: 0L
    }

    /**
     * Сохраняет timestamp последнего обновления
     */
    fun saveLastUpdate(projectId: Int) {
        val updatesMap = getUpdatesMap()
        // Milliseconds are cut down to whole seconds, e.g. 1700000000123 becomes "1700000000".
        updatesMap[projectId] = (System.currentTimeMillis() / 1000).toString()
        saveUpdatesMap(updatesMap)
    }

    private fun getUpdatesMap(): HashMap<Int, String> {
        val updatesMap = prefs.getString(KEY_UPDATES_MAP, "")
        return if (updatesMap.isNullOrEmpty()) {
            hashMapOf()
        } else {
            val type = object : TypeToken<HashMap<Int, String>>() {}.type
            gson.fromJson(updatesMap, type) ?: hashMapOf()
        }
    }

    private fun saveUpdatesMap(updatesMap: HashMap<Int, String>) {
        val updatesStr = gson.toJson(updatesMap)
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(KEY_UPDATES_MAP, updatesStr).apply()
    }

    fun clearLastUpdate(projectId: Int) {
        val updatesMap = getUpdatesMap()
        // The id stays in the map with an empty value rather than being removed.
        updatesMap[projectId] = ""
        saveUpdatesMap(updatesMap)
    }

    companion object {
        private const val KEY_UPDATES_MAP = "updatesMap"
    }
}
