/*
 * Drives the registration screen: it edits and validates form fields, registers the user, then
 * verifies the emailed code and completes sign-in. Every change goes through the shared _uiState,
 * and the countdown timer writes into that same state. The flow runs in a fixed order: register()
 * must succeed first, because it stores sessionToken and creates verificationConfig, and
 * confirmCode() and resendCode() read both. A successful confirmation passes the returned client
 * and token to the post-authentication use case. The screen gets one-off actions (snackbars,
 * opening the privacy link, navigation, saving settings) as side effects instead of state.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.domain.model.emailverification.SuccessVerificationResult
import ru.zaltelin.cds.domain.model.emailverification.VerificationData
import ru.zaltelin.cds.domain.usecase.auth.AuthData
import ru.zaltelin.cds.domain.usecase.auth.PostAuthenticationUseCase
import ru.zaltelin.cds.domain.usecase.auth.ResendConfirmationUseCase
import ru.zaltelin.cds.domain.usecase.registration.EmailVerificationUseCase
import ru.zaltelin.cds.domain.usecase.registration.RegisterUseCase
import ru.zaltelin.cds.presentation.screen.auth.codeverification.CodeVerificationTimer
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class RegistrationViewModel(
    private val registerUseCase: RegisterUseCase,
    private val emailVerificationUseCase: EmailVerificationUseCase,
    private val resendConfirmationUseCase: ResendConfirmationUseCase,
    private val postAuthenticationUseCase: PostAuthenticationUseCase,
) : BaseViewModel<RegistrationUiState, RegistrationSideEffects>() {

    /**
     * Starts from the default RegistrationUiState; every updateState call and the timer callback
     * below rewrite this flow.
     */
    override val _uiState = MutableStateFlow(RegistrationUiState())

    /**
     * The timer runs in viewModelScope and reports each remaining-seconds value into
     * resendSecondsLeft; resend stays blocked while that value is above zero.
     */
    private val timer = CodeVerificationTimer(viewModelScope) { seconds ->
        _uiState.update { it.copy(resendSecondsLeft = seconds) }
    }

    /**
     * Maps each UI event to a state change, a side effect or a network action; the text-change
     * events also clear that field's error so a stale message disappears while the user types.
     */
    fun onEvent(event: RegistrationScreenUiEvent) {
        when (event) {
            is RegistrationScreenUiEvent.OnEmailChanged ->
                updateForm { it.copy(email = event.value, emailError = null) }

            is RegistrationScreenUiEvent.OnPasswordChanged ->
                updateForm { it.copy(password = event.value, passwordError = null) }

            is RegistrationScreenUiEvent.OnPasswordRepeatChanged ->
                updateForm { it.copy(confirmPassword = event.value, confirmPasswordError = null) }

            is RegistrationScreenUiEvent.OnAgreeToTermsChanged ->
                updateForm { it.copy(acceptPrivacyPolicy = event.value) }

            is RegistrationScreenUiEvent.OnRegisterClick -> register()

            is RegistrationScreenUiEvent.OnCodeChanged -> updateState { currentState: RegistrationUiState ->
                currentState.copy(
                    verificationConfig = currentState.verificationConfig?.copy(
                        code = event.value
                    )
                )
            }

            // Taps during the countdown are ignored, e.g. with resendSecondsLeft = 42 nothing is
            // sent.
            RegistrationScreenUiEvent.OnResendCodeClick -> {
                if (uiState.value.resendSecondsLeft > 0) return
                resendCode()
            }

            // Only the step changes; sessionToken stays, so a later register click reopens the
            // code step instead of registering again.
            RegistrationScreenUiEvent.OnCloseCodeDialog -> updateState {
                it.copy(currentStep = AuthStep.FORM)
            }

            // Focus gained only sets a one-way flag; the matching focus-lost branch validates only
            // once this flag is true, so a blur that was never preceded by focus shows no error.
            RegistrationScreenUiEvent.EmailFocusGained -> updateState { currentState ->
                if (currentState.formConfig.emailWasFocused) currentState
                else currentState.copy(formConfig = currentState.formConfig.copy(emailWasFocused = true))
            }

            // Re-runs email validation on blur and stores the result, which is null when
            // validateEmail finds no problem.
            RegistrationScreenUiEvent.EmailFocusLost -> updateState { currentState ->
                if (!currentState.formConfig.emailWasFocused) currentState
                else currentState.copy(
                    formConfig = currentState.formConfig.copy(
                        emailError = currentState.formConfig.validateEmail(
                            currentState.formConfig.email
                        )
                    )
                )
            }

            RegistrationScreenUiEvent.PasswordFocusGained -> updateState { currentState ->
                if (currentState.formConfig.passwordWasFocused) currentState
                else currentState.copy(formConfig = currentState.formConfig.copy(passwordWasFocused = true))
            }

            RegistrationScreenUiEvent.PasswordFocusLost -> updateState { currentState ->
                if (!currentState.formConfig.passwordWasFocused) currentState
                else currentState.copy(
                    formConfig = currentState.formConfig.copy(
                        passwordError = currentState.formConfig.validatePassword(
                            currentState.formConfig.password
                        )
                    )
                )
            }

            RegistrationScreenUiEvent.PasswordRepeatFocusGained -> updateState { currentState ->
                if (currentState.formConfig.confirmPasswordWasFocused) currentState
                else currentState.copy(formConfig = currentState.formConfig.copy(confirmPasswordWasFocused = true))
            }

            // Checks the repeated password against the current password, so it reads both fields
            // from the same state snapshot.
            RegistrationScreenUiEvent.PasswordRepeatFocusLost -> updateState { currentState ->
                if (!currentState.formConfig.confirmPasswordWasFocused) currentState
                else currentState.copy(
                    formConfig = currentState.formConfig.copy(
                        confirmPasswordError = currentState.formConfig.validatePasswords(
                            currentState.formConfig.confirmPassword,
                            currentState.formConfig.password
                        )
                    )
                )
            }

            // Opening the privacy policy is a one-off effect, not state, so rotating the screen
            // does not reopen it.
            RegistrationScreenUiEvent.OnPrivacyPolicyClick -> processSideEffect(
                RegistrationSideEffects.OpenUrl
            )

            is RegistrationScreenUiEvent.OnFirstNameChanged ->
                updateForm { it.copy(firstName = event.value, firstNameError = null) }

            is RegistrationScreenUiEvent.OnLastNameChanged ->
                updateForm { it.copy(lastName = event.value, lastNameError = null) }

            is RegistrationScreenUiEvent.OnMiddleNameChanged ->
                updateForm { it.copy(middleName = event.value) }

            // Same focus-flag pattern as email and password, applied to the name fields; middle
            // name has no validation and no flag.
            RegistrationScreenUiEvent.FirstNameFocusGained -> updateState { s ->
                if (s.formConfig.firstNameWasFocused) s else s.copy(formConfig = s.formConfig.copy(firstNameWasFocused = true))
            }

            RegistrationScreenUiEvent.FirstNameFocusLost -> updateState { s ->
                if (!s.formConfig.firstNameWasFocused) s else s.copy(
                    formConfig = s.formConfig.copy(
                        firstNameError = s.formConfig.validateFirstName(
                            s.formConfig.firstName
                        )
                    )
                )
            }

            RegistrationScreenUiEvent.LastNameFocusGained -> updateState { s ->
                if (s.formConfig.lastNameWasFocused) s else s.copy(formConfig = s.formConfig.copy(lastNameWasFocused = true))
            }

            RegistrationScreenUiEvent.LastNameFocusLost -> updateState { s ->
                if (!s.formConfig.lastNameWasFocused) s else s.copy(
                    formConfig = s.formConfig.copy(
                        lastNameError = s.formConfig.validateLastName(s.formConfig.lastName)
                    )
                )
            }

            is RegistrationScreenUiEvent.ShowSnackbar -> {
                // Forwards a snackbar request from the UI through the side-effect channel.
                processSideEffect(RegistrationSideEffects.ShowSnackbar(event.value))
            }

            is RegistrationScreenUiEvent.OnSuccessCode -> {
                // Navigates with the route string "main"; the target screen is resolved outside
                // this class.
                processSideEffect(RegistrationSideEffects.NavigateTo("main"))
            }

            // Submits the code that the OnCodeChanged branch stored in verificationConfig.
            RegistrationScreenUiEvent.OnConfirmCode -> confirmCode()
            is RegistrationScreenUiEvent.OnPhoneNumberChanged -> {
                // Sets the phone value and clears its error; validation waits for blur or a
                // country change.
                updateForm {
                    it.copy(
                        phoneNumber = event.value,
                        phoneNumberError = null
                    )
                }
            }

            is RegistrationScreenUiEvent.OnCountrySelected -> {
                // A country change clears the error first, then at once revalidates the current
                // number against the new country, whether or not the field was ever focused; a
                // null phone number is checked as an empty string.
                updateForm {
                    val state = it.copy(
                        selectedCountry = event.country,
                        phoneNumberError = null
                    )
                    state.copy(
                        phoneNumberError = state.validatePhoneNumber(
                            state.phoneNumber?.text.orEmpty(),
                            event.country
                        )
                    )
                }
            }

            // Marks the phone field as touched so that the next blur validates it.
            RegistrationScreenUiEvent.PhoneNumberFocusGained -> {
                updateState { s ->
                    if (s.formConfig.phoneNumberWasFocused) s else s.copy(
                        formConfig = s.formConfig.copy(
                            phoneNumberWasFocused = true,
                        )
                    )
                }
            }

            // Validates the phone text against the country currently selected in the form.
            RegistrationScreenUiEvent.PhoneNumberFocusLost -> {
                updateState { s ->
                    if (!s.formConfig.phoneNumberWasFocused) s else s.copy(
                        formConfig = s.formConfig.copy(
                            phoneNumberError = s.formConfig.validatePhoneNumber(
                                s.formConfig.phoneNumber?.text.orEmpty(),
                                s.formConfig.selectedCountry
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Applies a transform to formConfig alone and leaves the rest of the UI state unchanged.
     */
    private fun updateForm(transform: (RegistrationConfig.FormConfig) -> RegistrationConfig.FormConfig) {
        updateState { it.copy(formConfig = transform(it.formConfig)) }
    }

    private fun register() {
        // A stored token means registration already succeeded; the code step is reopened with an
        // empty code and nothing is sent to the server.
        if (uiState.value.sessionToken != null) {
            if (uiState.value.currentStep != AuthStep.CODE_VERIFICATION) {
                updateState {
                    it.copy(
                        currentStep = AuthStep.CODE_VERIFICATION,
                        verificationConfig = it.verificationConfig?.copy(code = "")
                    )
                }
            }
            // Returns in both cases, so a second submit never calls registerUseCase again for the
            // same session.
            return
        }

        val currentForm = uiState.value.formConfig
        // Submit validation runs over all fields together; its result is stored so every error
        // shows at once, even for fields the user never touched.
        val validatedForm = currentForm.validateOnSubmit()
        updateState { it.copy(formConfig = validatedForm) }

        // The request is sent only when the validated form reports no errors.
        if (!validatedForm.isFormValid()) return

        viewModelScope.launch {
            val result = execute {
                // Request data is built from the form snapshot taken at click time.
                registerUseCase(currentForm.toRegisterData())
            }
            result
                .onSuccess { data ->
                    updateState {
                        // On success it switches to the code step, creates a fresh verification
                        // config for the registered email and keeps the session for confirm and
                        // resend.
                        it.copy(
                            isLoading = false,
                            currentStep = AuthStep.CODE_VERIFICATION,
                            verificationConfig = RegistrationConfig.VerificationConfig(email = currentForm.email),
                            sessionToken = data.session
                        )
                    }
                    // Starts the default 180-second resend countdown once the first code has been
                    // issued.
                    startResendTimer()
                }
                .onFailure {
                    // The failure's message is shown, or a fixed fallback text when it has none.
                    sendEffect(RegistrationSideEffects.ShowSnackbar(it.message ?: "Ошибка"))
                }
        }
    }

    private fun confirmCode() {
        // Without a verification config there is nothing to submit.
        val code = uiState.value.verificationConfig?.code ?: return
        // Only a code of exactly six characters is sent; a five-digit entry is ignored with no
        // message.
        if (code.length != 6) return

        viewModelScope.launch {
            execute {
                // Reads the session stored by register(), which sets it in the same update that
                // creates verificationConfig.
                emailVerificationUseCase(
                    session = uiState.value.sessionToken!!,
                    code = code
                )
            }.onSuccess { response ->
                updateState { it.copy(currentStep = AuthStep.FORM) }
                // The step returns to FORM before post-authentication runs, so the code dialog
                // closes whatever that step's outcome is.
                handleVerificationSuccess(response)
            }.onFailure { exception ->
                val error = (exception as? ApiException)?.apiError
                // Uses the server's display text when the failure is an ApiException carrying
                // apiError; otherwise it shows the fixed fallback.
                val errorMessage = error?.toDisplayString() ?: "Ошибка проверки кода"
                sendEffect(RegistrationSideEffects.ShowSnackbarCustom(errorMessage))
                // Clears the entered code after a failed attempt so the user types a new one.
                updateState {
                    it.copy(
                        verificationConfig = it.verificationConfig?.copy(code = "")
                    )
                }
            }
        }
    }

    private suspend fun handleVerificationSuccess(response: SuccessVerificationResult) {
        // A response without client takes the error path; that IllegalStateException is not an
        // ApiException, so the user sees the fallback text, not its message.
        val clientResponse = response.client ?: return handleVerificationError(
            IllegalStateException("Некорректный ответ сервера (отсутствует client или token)")
        )

        // Pairs the returned client with the token to form the authentication data.
        val authEntity = AuthData.ClientAuth(clientResponse, response.token)

        // When it succeeds, the entity it returns is sent on as SaveSettings for the screen to
        // persist.
        postAuthenticationUseCase(authEntity)
            .onSuccess { entity -> sendEffect(RegistrationSideEffects.SaveSettings(entity)) }
            .onFailure { error -> handlePostAuthError(error) }
    }

    /**
     * Shows the apiError text for an ApiException; any other throwable gets the fixed fallback.
     */
    private fun handleVerificationError(error: Throwable) {
        val errorMessage = (error as? ApiException)?.apiError?.toDisplayString()
            ?: "Ошибка проверки кода"

        sendEffect(RegistrationSideEffects.ShowSnackbar(errorMessage))
    }

    /**
     * Shows the failure's own message, or a fallback when it has none.
     */
    private fun handlePostAuthError(error: Throwable) {
        sendEffect(
            RegistrationSideEffects.ShowSnackbar(
                error.message ?: "Ошибка завершения авторизации"
            )
        )
    }

    private fun resendCode() {
        // Repeats the countdown check, so a direct call during the countdown also does nothing.
        if (uiState.value.resendSecondsLeft > 0) return

        viewModelScope.launch {
            execute {
                // Sends the stored session with a null code, which asks the server to send a new
                // code rather than to check one.
                resendConfirmationUseCase(
                    VerificationData(
                        session = uiState.value.sessionToken!!,
                        code = null
                    )
                )
            }.onSuccess {
                // After a resend the old code entry is cleared and a new countdown starts.
                updateState {
                    it.copy(
                        isLoading = false,
                        verificationConfig = it.verificationConfig?.copy(code = "")
                    )
                }
                startResendTimer()
            }.onFailure {
                // Reports the same way as confirmation failures: apiError text when present,
                // otherwise a generic fallback.
                val error = (it as? ApiException)?.apiError
                val errorMessage = error?.toDisplayString() ?: "Ошибка"
                sendEffect(RegistrationSideEffects.ShowSnackbar(errorMessage))
            }
        }
    }

    /**
     * The countdown length is given in seconds, 180 by default.
     */
    private fun startResendTimer(seconds: Int = 180) {
        timer.start(seconds)
    }

    /**
     * Sends the effect from a coroutine in viewModelScope.
     */
    private fun processSideEffect(effect: RegistrationSideEffects) {
        viewModelScope.launch { sendEffect(effect) }
    }

    override fun onCleared() {
        // Stops the countdown before the base class clears the ViewModel.
        timer.stop()
        super.onCleared()
    }
}
