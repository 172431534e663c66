/*
 * Declares the forgot-password screen's only one-off action: show an error message.
 */
package ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.sideeffects

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface ForgotPasswordSideEffect : UISideEffects {
    data class ShowError(val message: String) : ForgotPasswordSideEffect
}
