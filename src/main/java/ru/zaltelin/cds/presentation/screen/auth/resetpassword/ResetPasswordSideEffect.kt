/*
 * One-off effects the reset-password screen consumes: navigate to login, or show an error message.
 */
package ru.zaltelin.cds.presentation.screen.auth.resetpassword

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface ResetPasswordSideEffect : UISideEffects {
    object NavigateToLogin : ResetPasswordSideEffect
    data class ShowError(val message: String) : ResetPasswordSideEffect
}
