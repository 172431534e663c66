/*
 * Converts Settings to a SettingsEntity with each boolean stored as 1 or 0, and derives a copy of
 * Settings with one flag changed by a string key.
 */
@file:JvmName("SettingsKt")

package ru.zaltelin.cds.domain.settings

import ru.zaltelin.cds.entities.SettingsEntity

fun Settings.toEntity(): SettingsEntity =
    SettingsEntity().apply {
        id = this@toEntity.id
        // true becomes 1 and false becomes 0, as for every flag below.
        showArchive = if (this@toEntity.showArchive) 1 else 0
        push = if (this@toEntity.push) 1 else 0
        email = if (this@toEntity.email) 1 else 0
        notificationAll = if (this@toEntity.notificationAll) 1 else 0
        notificationImportant = if (this@toEntity.notificationImportant) 1 else 0
        hideTabsTitles = if (this@toEntity.hideTabsTitles) 1 else 0
        lastSyncDate = this@toEntity.lastSyncDate
        disablePushes = if (this@toEntity.disablePushes) 1 else 0
        photoRecognition = if (this@toEntity.photoRecognition) 1 else 0
    }

/**
 * Keys must match exactly; only showArchive is camelCase, and id and lastSyncDate have no key. For
 * example, copyByKey("push", true) copies with push true, while an unknown key returns this
 * instance unchanged.
 */
fun Settings.copyByKey(key: String, value: Boolean): Settings =
    when (key) {
        "showArchive" -> copy(showArchive = value)
        "push" -> copy(push = value)
        "email" -> copy(email = value)
        "notification_all" -> copy(notificationAll = value)
        "notification_important" -> copy(notificationImportant = value)
        "hide_tabs_titles" -> copy(hideTabsTitles = value)
        "disable_pushes" -> copy(disablePushes = value)
        "photo_recognition" -> copy(photoRecognition = value)
        else -> this
    }
