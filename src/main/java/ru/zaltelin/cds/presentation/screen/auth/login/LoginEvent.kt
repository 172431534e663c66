/*
 * Defines the closed set of login-screen inputs: field edits, focus changes, user actions,
 * verification-code dialog steps and a mode switch. Data classes carry a value, while objects are
 * payload-free signals.
 */
package ru.zaltelin.cds.presentation.screen.auth.login

sealed interface LoginEvent {
    // === Поля формы ===
    data class UrlChanged(val value: String) : LoginEvent
    data class EmailChanged(val value: String) : LoginEvent
    data class PasswordChanged(val value: String) : LoginEvent

    // === Фокус ===
    object EmailFocusGained : LoginEvent
    object EmailFocusLost : LoginEvent
    object PasswordFocusGained : LoginEvent
    object PasswordFocusLost : LoginEvent

    // === Действия ===
    object Submit : LoginEvent
    object ForgotPassword : LoginEvent
    object Registration : LoginEvent
    object ForgotPasswordClicked : LoginEvent
    object ForgotPasswordDismissed : LoginEvent
    object TogglePasswordVisibility : LoginEvent

    data class OnVerificationCodeChanged(val value: String): LoginEvent

    object OnCloseCodeDialog: LoginEvent
    /**
     * Carries a token string, unlike the other code events, which carry either nothing or the
     * typed code.
     */
    data class OnSuccessCode(val token: String): LoginEvent
    object OnConfirmCode: LoginEvent
    object OnResendCode: LoginEvent

    data class ChangeMode(val mode: LoginMode) : LoginEvent
}
