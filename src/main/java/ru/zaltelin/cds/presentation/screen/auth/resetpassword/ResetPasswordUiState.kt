/*
 * Immutable screen state that holds both password fields and their visibility flags. Validity is
 * computed on each read rather than stored, so it always matches the current text. The withLoading
 * and withError overrides return copies with one field changed.
 */
package ru.zaltelin.cds.presentation.screen.auth.resetpassword

import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class ResetPasswordUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    val password: String = "",
    val confirmPassword: String = "",
    val isPasswordVisible: Boolean = false,
    val isConfirmPasswordVisible: Boolean = false,
    val passwordError: String? = null,
    val passwordRepeatError: String? = null
) : ErrorableState, LoadableState {
    override fun withLoading(isLoading: Boolean): ResetPasswordUiState =
        copy(isLoading = isLoading)

    override fun withError(error: StateError): ResetPasswordUiState =
        copy(error = error)

    /**
     * For example, "Secret12" passes because it has 8 characters, an uppercase S and digits, while
     * "secret12" fails because it has no uppercase letter.
     */
    val isPasswordValid: Boolean
        get() = password.length >= 8 && password.any { it.isUpperCase() } && password.any { it.isDigit() }

    val isConfirmValid: Boolean
        get() = password == confirmPassword

    val isFormValid: Boolean
        get() = isPasswordValid && isConfirmValid
}
