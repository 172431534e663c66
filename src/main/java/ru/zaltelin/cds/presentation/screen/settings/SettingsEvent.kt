/*
 * Defines the one-shot results of settings operations. SettingsEventCollector turns them into
 * navigation, toasts and updates to application state.
 */
package ru.zaltelin.cds.presentation.screen.settings

import java.util.HashMap

import ru.zaltelin.cds.domain.settings.Settings

sealed class SettingsEvent {
    data class SettingsSaved(val settings: Settings) : SettingsEvent()
    /**
     * Key-to-flag map that the collector stores as MainApplication.permissions.
     */
    data class ProjectsUpdated(val permissions: HashMap<String, Boolean>) : SettingsEvent()
    object LogoutSuccess : SettingsEvent()
    object RefreshSuccess : SettingsEvent()
    data class UpdateSetting(val key: String, val value: Boolean) : SettingsEvent()
    data class Error(val message: String) : SettingsEvent()
}
