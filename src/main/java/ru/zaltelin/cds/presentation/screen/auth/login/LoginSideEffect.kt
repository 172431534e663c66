/*
 * Defines the closed set of one-off effects the login screen emits for its collector to act on:
 * snackbars, a forgot-password trigger, navigation, and saving settings either alone or together
 * with a user.
 */
package ru.zaltelin.cds.presentation.screen.auth.login

import androidx.compose.material3.SnackbarDuration
import ru.zaltelin.cds.entities.SettingsEntity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.presentation.UISideEffects

sealed interface LoginSideEffect : UISideEffects {
    data class ShowSnackbar(
        val message: String,
        val actionLabel: String? = null,
        val duration: SnackbarDuration = SnackbarDuration.Short
    ) : LoginSideEffect
    object ShowForgotPasswordDialog : LoginSideEffect
    data class NavigateTo(val route: String) : LoginSideEffect
    data class SaveSettings(val entity: SettingsEntity) : LoginSideEffect
    data class SaveSettingsCorparate(val entity: SettingsEntity, val userEntity: UserEntity) : LoginSideEffect
    /**
     * Unlike ShowSnackbar, the collector puts this message into a dialog state rather than the
     * snackbar host.
     */
    data class ShowSnackbarCustom(val message: String) : LoginSideEffect
}
