/*
 * Immutable state for email code verification; withLoading and withError return changed copies, as
 * the loadable and errorable interfaces require.
 */
package ru.zaltelin.cds.presentation.screen.auth.forgotpassword

import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class EmailVerificationUiState(
    val code: String = "",
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    val secondsLeft: Int = 0,
    val isCodeSent: Boolean = true,
) : ErrorableState, LoadableState {
    override fun withLoading(isLoading: Boolean): EmailVerificationUiState = copy(isLoading = isLoading)
    /**
     * Setting an error also clears isLoading, so a single call ends the loading state.
     */
    override fun withError(error: StateError): EmailVerificationUiState = copy(isLoading = false, error = error)
}
