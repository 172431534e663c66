/*
 * Holds the settings flags as booleans plus a nullable lastSyncDate string; id defaults to zero.
 */
package ru.zaltelin.cds.domain.settings

data class Settings(
    val id: Int = 0,
    val showArchive: Boolean,
    val push: Boolean,
    val email: Boolean,
    val notificationAll: Boolean,
    val notificationImportant: Boolean,
    val hideTabsTitles: Boolean,
    val lastSyncDate: String?,
    val disablePushes: Boolean,
    val photoRecognition: Boolean
)
