/*
 * Maps the stored settings entity to the domain Settings, turning each integer flag into a Boolean
 * where only 1 means true.
 */
@file:JvmName("SettingsEntityKt")

package ru.zaltelin.cds.entities

import ru.zaltelin.cds.domain.settings.Settings

fun SettingsEntity.toDomain(): Settings {
    // Any value other than 1, such as 2 or -1, becomes false.
    return Settings(
        id = id,
        showArchive = showArchive == 1,
        push = push == 1,
        email = email == 1,
        notificationAll = notificationAll == 1,
        notificationImportant = notificationImportant == 1,
        hideTabsTitles = hideTabsTitles == 1,
        lastSyncDate = lastSyncDate,
        disablePushes = disablePushes == 1,
        photoRecognition = photoRecognition == 1
    )
}
