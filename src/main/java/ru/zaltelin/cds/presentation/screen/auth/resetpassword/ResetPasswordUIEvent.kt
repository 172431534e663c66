/*
 * User actions the reset-password screen sends to its view model: field edits, visibility toggles
 * and a submit request.
 */
package ru.zaltelin.cds.presentation.screen.auth.resetpassword

sealed interface ResetPasswordUIEvent {
    data class PasswordChanged(val value: String) : ResetPasswordUIEvent
    data class ConfirmPasswordChanged(val value: String) : ResetPasswordUIEvent
    object TogglePasswordVisibility : ResetPasswordUIEvent
    object ToggleConfirmVisibility : ResetPasswordUIEvent
    object Submit : ResetPasswordUIEvent
}
