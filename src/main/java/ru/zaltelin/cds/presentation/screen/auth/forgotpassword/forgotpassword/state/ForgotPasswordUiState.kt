/*
 * Immutable forgot-password form state: every change produces a copy, and email validity is
 * derived from the current email on demand instead of being stored.
 */
package ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.state

import ru.zaltelin.cds.domain.validation.isValidEmail
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class ForgotPasswordUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    val email: String = "",
    val isEmailSent: Boolean = false
) : ErrorableState, LoadableState {

    /**
     * Recomputed on every read, so it always matches the current email.
     */
    val isEmailValid: Boolean get() = isValidEmail(email)

    /**
     * Both overrides copy only their own field, leaving email and isEmailSent unchanged.
     */
    override fun withError(error: StateError): ForgotPasswordUiState = copy(error = error)
    override fun withLoading(isLoading: Boolean): ForgotPasswordUiState = copy(isLoading = isLoading)
}
