/*
 * Enumerates the one-off effects the splash screen can emit as UISideEffects; only ToLogin carries
 * no data, while the others carry an optional user and, for two of them, optional settings.
 */
package ru.zaltelin.cds.presentation.screen.splash

import ru.zaltelin.cds.entities.SettingsEntity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.presentation.UISideEffects

sealed interface SplashSideEffects: UISideEffects {
    object ToLogin: SplashSideEffects
    data class ToCorparateSplash(
        val user: UserEntity? = null
    ): SplashSideEffects
    data class ToAccount(
        val entity: SettingsEntity? = null,
        val user: UserEntity? = null,
    ): SplashSideEffects
    /**
     * selectedOrganization has no default, so every caller must pass it, even if only as null.
     */
    data class ToProjects (
        val entity: SettingsEntity? = null,
        val user: UserEntity? = null,
        val selectedOrganization: String?
    ): SplashSideEffects
}
