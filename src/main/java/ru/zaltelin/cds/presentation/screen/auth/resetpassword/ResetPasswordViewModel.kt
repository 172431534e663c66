/*
 * Turns reset-password UI events into ResetPasswordUiState and, on submit, calls the use case with
 * the entered password and the token given at construction. Field and toggle events only produce
 * copied state. Submit is the one path that reaches the use case, and its outcome reaches the
 * screen only as a side effect.
 */
package ru.zaltelin.cds.presentation.screen.auth.resetpassword

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.resetpassword.ResetPasswordData
import ru.zaltelin.cds.domain.usecase.resetpassword.ResetPasswordUseCase
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class ResetPasswordViewModel(
    private val resetPasswordUseCase: ResetPasswordUseCase,
    private val token: String,
    private val email: String
) :
    BaseViewModel<ResetPasswordUiState, ResetPasswordSideEffect>() {

    override val _uiState = MutableStateFlow(ResetPasswordUiState())

    fun onEvent(event: ResetPasswordUIEvent) {
        when (event) {
            is ResetPasswordUIEvent.PasswordChanged ->
                updateState { it.copy(password = event.value) }

            is ResetPasswordUIEvent.ConfirmPasswordChanged ->
                updateState { it.copy(confirmPassword = event.value) }

            ResetPasswordUIEvent.TogglePasswordVisibility ->
                updateState { it.copy(isPasswordVisible = !it.isPasswordVisible) }

            ResetPasswordUIEvent.ToggleConfirmVisibility ->
                updateState { it.copy(isConfirmPasswordVisible = !it.isConfirmPasswordVisible) }

            ResetPasswordUIEvent.Submit ->
                submit()
        }
    }

    private fun submit() {
        // Submitting an invalid form does nothing, and passwordError and passwordRepeatError are
        // not set here.
        if (!uiState.value.isFormValid) return
        viewModelScope.launch {

            execute {
                // The password is read from state when the coroutine runs, not when the Submit
                // event arrived.
                resetPasswordUseCase.invoke(
                    ResetPasswordData(
                        uiState.value.password,
                        token
                    )
                )
            }.onSuccess { result: BaseResult -> sendEffect(ResetPasswordSideEffect.NavigateToLogin) }
                .onFailure { throwable ->
                    sendEffect(
                        ResetPasswordSideEffect.ShowError(
                            throwable.message ?: "Ошибка отправки письма"
                        )
                    )
                }
        }
    }
}
