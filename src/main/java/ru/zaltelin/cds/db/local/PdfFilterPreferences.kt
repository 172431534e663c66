/*
 * Contract for saving, reading and clearing the stored Okk map string.
 */
package ru.zaltelin.cds.db.local

interface PdfFilterPreferences {
    fun setOkkMap(value: String)

    fun getOkkMap(): String

    fun clearOkkMap()
}
