/*
 * Contract for saving, reading and clearing one stored string of update data.
 */
package ru.zaltelin.cds.db.local

interface AppPreferences {
    fun setUpdatesMap(value: String)
    fun getUpdatesMap(): String
    fun clearUpdatesMap()
}
