/*
 * Drives the forgot-password screen. onEvent turns each ForgotPasswordEvent into either a state
 * update or a call to sendEmail, which runs the use case in viewModelScope through the inherited
 * execute wrapper. On success the state is marked as email sent. On failure a one-shot ShowError
 * side effect is emitted instead of storing the error in state.
 */
package ru.zaltelin.cds.presentation.screen.auth.forgotpassword

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.forgotpassword.ForgotPasswordData
import ru.zaltelin.cds.domain.usecase.forgotpassword.ForgotPasswordUseCase
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.events.ForgotPasswordEvent
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.sideeffects.ForgotPasswordSideEffect
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.state.ForgotPasswordUiState
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class ForgotPasswordViewModel(
    private val forgotPasswordUseCase: ForgotPasswordUseCase,
) : BaseViewModel<ForgotPasswordUiState, ForgotPasswordSideEffect>() {

    override val _uiState = MutableStateFlow(ForgotPasswordUiState())

    fun onEvent(event: ForgotPasswordEvent) {
        when (event) {
            is ForgotPasswordEvent.EmailChanged -> {
                updateState { it.copy(email = event.value) }
            }

            ForgotPasswordEvent.Submit -> sendEmail()
            // Only clears isEmailSent; nothing is sent until the next Submit.
            ForgotPasswordEvent.Resend -> {
                updateState { it.copy(isEmailSent = false) }
            }
        }
    }

    private fun sendEmail() {
        // The email is read before the coroutine starts, so the request uses the value current at
        // Submit even if the user edits the field while the call runs.
        val email = uiState.value.email

        // If isEmailValid is false, Submit does nothing and emits no error effect.
        if (!uiState.value.isEmailValid)
            return

        viewModelScope.launch {
            val result = execute {
                forgotPasswordUseCase(ForgotPasswordData(email))
            }

            result.onSuccess { baseResult ->
                updateState { it.copy(isLoading = false, isEmailSent = true) }
            }

            // Uses the exception message when it has one; otherwise it falls back to a fixed text.
            result.onFailure { error ->
                sendEffect(
                    ForgotPasswordSideEffect.ShowError(
                        error.message ?: "Ошибка отправки письма"
                    )
                )
            }
        }
    }
}
