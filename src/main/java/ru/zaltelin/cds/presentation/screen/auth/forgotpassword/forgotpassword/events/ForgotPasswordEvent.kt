/*
 * Closed set of user actions that ForgotPasswordViewModel.onEvent handles exhaustively: email
 * edits, submit and resend.
 */
package ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.events

sealed interface ForgotPasswordEvent {
    data class EmailChanged(val value: String) : ForgotPasswordEvent

    object Submit : ForgotPasswordEvent

    object Resend : ForgotPasswordEvent
}
