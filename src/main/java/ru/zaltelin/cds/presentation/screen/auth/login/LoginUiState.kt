/*
 * Holds the login screen's state as one immutable value, covering the form fields, their errors
 * and the two-factor flow, and derives validity and error text from it. Each change is made
 * through copy and yields a new state.
 */
package ru.zaltelin.cds.presentation.screen.auth.login

import ru.zaltelin.cds.domain.model.login.LoginResult
import ru.zaltelin.cds.domain.validation.isPasswordSecure
import ru.zaltelin.cds.domain.validation.isValidEmail
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.screen.FieldError
import ru.zaltelin.cds.presentation.screen.auth.registration.AuthStep

data class LoginUiState(
    override val isLoading: Boolean = false,
    val mode: LoginMode = LoginMode.FAST_START,
    val currentStep: AuthStep = AuthStep.FORM,
    val email: String = "",
    val emailError: FieldError? = null,
    val emailWasFocused: Boolean = false,
    val password: String = "",
    val passwordError: FieldError? = null,
    val passwordWasFocused: Boolean = false,
    val url: String = "",
    val isPasswordVisible: Boolean = false,
    val isForgotPasswordDialogVisible: Boolean = false,
    val urlError: UrlError? = null,
    val isTwoFactorDialogVisible: Boolean = false,
    val twoFactorSession: String? = null,
    val twoFactorMethod: String? = null,
    val twoFactorCode: String = "",
    val loginResult: LoginResult? = null,
    val verificationCode: String = "",
    val verificationLoading: Boolean = false,
    val resendSecondsLeft: Int = 0,
    val twoFactorCache: Map<String, TwoFactorState> = emptyMap(),
    val currentEmailFor2FA: String? = null,
) : LoadableState {

    /**
     * This is null when no 2FA email is set or the cache has no entry under that email, so
     * two-factor state is looked up per address.
     */
    val currentTwoFactorState: TwoFactorState?
        get() = currentEmailFor2FA?.let { twoFactorCache[it] }

    fun isEmailValid(): Boolean = isValidEmail(email)
    fun isPasswordValid(): Boolean = isPasswordSecure(password)

    /**
     * Only Empty and InvalidFormat produce text. Any other error, or null, gives null, so a
     * WeakPassword error on the email field shows nothing.
     */
    fun emailErrorText(error: FieldError?): String? = when (error) {
        FieldError.Empty -> "Введите E-mail"
        FieldError.InvalidFormat -> "Некорректный E-mail"
        else -> null
    }

    fun passwordErrorText(error: FieldError?): String? = when (error) {
        FieldError.Empty -> "Введите пароль"
        FieldError.WeakPassword -> "Пароль слишком простой"
        else -> null
    }

    /**
     * In FAST_START mode the url is ignored. In any other mode a blank url makes the form invalid,
     * even when the email and password are valid.
     */
    fun isFormValid(): Boolean =
        isEmailValid() && isPasswordValid() && (mode == LoginMode.FAST_START || url.isNotBlank())

    /**
     * Changes only isLoading and keeps every other field.
     */
    override fun withLoading(isLoading: Boolean): LoginUiState = copy(isLoading = isLoading)
}
