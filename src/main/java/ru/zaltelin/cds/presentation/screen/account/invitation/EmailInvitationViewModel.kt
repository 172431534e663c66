/*
 * Keeps the email typed into an invitation form and turns screen events into state changes or
 * one-shot side effects. Text edits only update the email field, and cancelling closes the screen
 * without sending anything. On submit, the current email is checked first, then the invite request
 * runs inside viewModelScope through the base class's execute wrapper. Success resets the state
 * and closes the screen; failure shows the exception message, or a fixed fallback text when the
 * message is null.
 */
package ru.zaltelin.cds.presentation.screen.account.invitation

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.usecase.account.SendInviteUseCase
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.events.EmailInvitationEvent
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class EmailInvitationViewModel(
    private val sendInviteUseCase: SendInviteUseCase
) : BaseViewModel<EmailInvitationUiState, EmailInvitationSideEffect>() {

    private val mutableUiState = MutableStateFlow(EmailInvitationUiState())
    /**
     * The getter hands out the same mutableUiState instance on every access, so state updates made
     * through the base class land in this flow.
     */
    override val _uiState: MutableStateFlow<EmailInvitationUiState> get() = mutableUiState

    fun onEvent(event: EmailInvitationEvent) {
        when (event) {
            is EmailInvitationEvent.EmailChanged -> updateState { it.copy(email = event.value) }
            EmailInvitationEvent.Submit -> sendEmail()
            EmailInvitationEvent.CancelClicked -> sendEffect(EmailInvitationSideEffect.CloseScreen)
        }
    }

    private fun sendEmail() {
        val email = uiState.value.email
        // An invalid email returns silently, with no request and no side effect.
        if (!uiState.value.isEmailValid()) return

        viewModelScope.launch {
            execute {
                sendInviteUseCase(email)
            }.onSuccess {
                // Only the first state field is reset; the rest keep their values
                updateState { it.copy(false) }
                // The screen closes only after the state reset, and only on success.
                sendEffect(EmailInvitationSideEffect.CloseScreen)
            }.onFailure { throwable ->
                sendEffect(
                    EmailInvitationSideEffect.ShowError(
                        throwable.message ?: "Ошибка отправки письма"
                    )
                )
            }
        }

    }
}
