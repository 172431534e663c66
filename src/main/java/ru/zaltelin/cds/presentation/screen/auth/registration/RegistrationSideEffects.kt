/*
 * Lists the one-off events the registration screen can emit as UISideEffects: navigating to a
 * route or back, opening a URL, saving a SettingsEntity, and showing a standard or custom
 * snackbar.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration

import androidx.compose.material3.SnackbarDuration
import ru.zaltelin.cds.entities.SettingsEntity
import ru.zaltelin.cds.presentation.UISideEffects

sealed interface RegistrationSideEffects : UISideEffects {
    data class NavigateTo(val route: String) : RegistrationSideEffects
    sealed interface Navigation : RegistrationSideEffects {
        object Back : Navigation
    }
    object OpenUrl : RegistrationSideEffects
    data class SaveSettings(val entity: SettingsEntity) : RegistrationSideEffects
    /**
     * If left out, actionLabel is null and duration is SnackbarDuration.Short.
     */
    data class ShowSnackbar(
        val message: String,
        val actionLabel: String? = null,
        val duration: SnackbarDuration = SnackbarDuration.Short
    ) : RegistrationSideEffects
    data class ShowSnackbarCustom(val message: String) : RegistrationSideEffects
}
