/*
 * Immutable form state for an email invitation: the email text, an optional field error, and
 * loading and error flags. withError and withLoading return copies, so callers replace the state
 * instead of mutating it.
 */
package ru.zaltelin.cds.presentation.screen.account.invitation

import ru.zaltelin.cds.domain.validation.isValidEmail
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.FieldError

data class EmailInvitationUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,

    val email: String = "",
    val emailError: FieldError? = null
) : ErrorableState, LoadableState {

    /**
     * Only FieldError.Empty produces text; any other field error yields null.
     */
    fun emailErrorText(): String? = if (emailError == FieldError.Empty) "Введите валидный email" else null

    fun isEmailValid(): Boolean = isValidEmail(email)

    override fun withError(error: StateError) = copy(error = error)

    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)
}
