/*
 * Drives the login screen by turning each LoginEvent into a LoginUiState update, a side effect or
 * a login request. In FAST_START mode, Submit calls loginUseCase: a reply that carries a session
 * or a two-factor method opens the code step, and a reply that carries a token and client goes
 * straight to postAuthenticationUseCase. The code step confirms through loginVerifyUseCase, and a
 * countdown timer gates resending the code. CORPORATE mode first checks the URL, then chains
 * loginCorporateUseCase into postAuthenticationUseCase. Two-factor progress is kept per email in
 * an in-memory map, so editing the email and typing it back restores the code step.
 */
package ru.zaltelin.cds.presentation.screen.auth.login

import android.util.Patterns
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.domain.model.emailverification.SuccessVerificationResult
import ru.zaltelin.cds.domain.model.emailverification.VerificationData
import ru.zaltelin.cds.domain.model.login.LoginData
import ru.zaltelin.cds.domain.model.login.LoginResult
import ru.zaltelin.cds.domain.usecase.auth.AuthData
import ru.zaltelin.cds.domain.usecase.auth.LoginCorporateUseCase
import ru.zaltelin.cds.domain.usecase.auth.LoginUseCase
import ru.zaltelin.cds.domain.usecase.auth.LoginVerifyUseCase
import ru.zaltelin.cds.domain.usecase.auth.PostAuthenticationUseCase
import ru.zaltelin.cds.domain.usecase.auth.ResendConfirmationUseCase
import ru.zaltelin.cds.domain.validation.validateEmail
import ru.zaltelin.cds.domain.validation.validatePassword
import ru.zaltelin.cds.presentation.screen.auth.codeverification.CodeVerificationTimer
import ru.zaltelin.cds.presentation.screen.auth.registration.AuthStep
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.services.SystemSettingsService

/**
 * The service is both read, for the starting URL, and written, since login() clears isCorporate
 * before a fast-start request.
 */
class LoginViewModel(
    private val loginUseCase: LoginUseCase,
    private val loginVerifyUseCase: LoginVerifyUseCase,
    private val resendConfirmationUseCase: ResendConfirmationUseCase,
    private val postAuthenticationUseCase: PostAuthenticationUseCase,
    private val service: SystemSettingsService,
    private val loginCorporateUseCase: LoginCorporateUseCase
) : BaseViewModel<LoginUiState, LoginSideEffect>() {

    override val _uiState: MutableStateFlow<LoginUiState> = MutableStateFlow(LoginUiState())

    /**
     * The timer's callback writes the remaining seconds into resendSecondsLeft, and
     * resendVerificationCode refuses to run while that value is above zero, so only the timer
     * reaching zero makes resending possible again.
     */
    private val resendTimer = CodeVerificationTimer(viewModelScope) { seconds ->
        _uiState.update { it.copy(resendSecondsLeft = seconds) }
    }

    // 2FA состояние отдельно для каждого email
    private val twoFactorStateCache = mutableMapOf<String, TwoFactorState>()

    init {
        updateState {
            // The URL is prefilled with service.apiUrl only when the service is in corporate mode,
            // otherwise it starts empty; UrlChanged then overwrites it freely.
            it.copy(
                url = (if (service.isCorporate) service.apiUrl else "")!!
            )
        }
    }

    /**
     * Runs after every email edit. If the new address has a cached entry, the five two-factor
     * fields come back from it; otherwise they reset to the form step with no session. This makes
     * login() send a fresh request instead of reusing a session that belongs to another address.
     */
    private fun restoreTwoFactorStateForCurrentEmail() {
        val email = _uiState.value.email
        val saved = twoFactorStateCache[email]

        if (saved != null) {
            updateState {
                it.copy(
                    currentStep = saved.currentStep,
                    twoFactorSession = saved.twoFactorSession,
                    twoFactorMethod = saved.twoFactorMethod,
                    loginResult = saved.loginResult,
                    verificationCode = saved.verificationCode
                )
            }
        } else {
            updateState {
                it.copy(
                    currentStep = AuthStep.FORM,
                    twoFactorSession = null,
                    twoFactorMethod = null,
                    loginResult = null,
                    verificationCode = ""
                )
            }
        }
    }

    private fun removeTwoFactorStateForEmail(email: String) {
        twoFactorStateCache.remove(email)
    }

    /**
     * Takes a snapshot only when a session exists; with no session it returns early and leaves any
     * earlier entry untouched. The key is the email at call time, so callers must cache before
     * changing the email.
     */
    private fun cacheCurrentTwoFactorState() {
        val email = _uiState.value.email
        val session = _uiState.value.twoFactorSession ?: return

        val state = TwoFactorState(
            twoFactorSession = session,
            twoFactorMethod = _uiState.value.twoFactorMethod,
            currentStep = _uiState.value.currentStep,
            verificationCode = _uiState.value.verificationCode,
            loginResult = _uiState.value.loginResult
        )

        twoFactorStateCache[email] = state
    }

    fun onEvent(event: LoginEvent) {
        when (event) {
            is LoginEvent.EmailChanged -> {
                // Caching has to happen before the email field is overwritten; in the reverse
                // order the old address's session would be stored under the new one.
                if (_uiState.value.twoFactorSession != null) {
                    cacheCurrentTwoFactorState()
                }
                updateState { it.copy(email = event.value, emailError = null, emailWasFocused = true) }
                restoreTwoFactorStateForCurrentEmail()
            }
            is LoginEvent.PasswordChanged -> updateState { it.copy(password = event.value, passwordError = null) }
            is LoginEvent.UrlChanged -> updateState { it.copy(url = event.value, urlError = null) }
            is LoginEvent.ChangeMode -> updateState { it.copy(mode = event.mode) }

            is LoginEvent.EmailFocusGained -> updateState { if (it.emailWasFocused) it else it.copy(emailWasFocused = true) }
            is LoginEvent.EmailFocusLost   -> updateState { if (!it.emailWasFocused) it else it.copy(emailError = validateEmail(it.email)) }
            // The error is computed only when focus is lost after the field was focused once, and
            // PasswordChanged clears it again while typing.
            LoginEvent.PasswordFocusGained -> updateState { if (it.passwordWasFocused) it else it.copy(passwordWasFocused = true) }
            LoginEvent.PasswordFocusLost   -> updateState { if (!it.passwordWasFocused) it else it.copy(passwordError = validatePassword(it.password)) }

            LoginEvent.TogglePasswordVisibility -> updateState { it.copy(isPasswordVisible = !it.isPasswordVisible) }
            // The forgot-password dialog has two paths: this event emits an effect, while
            // ForgotPasswordClicked below only flips a state flag.
            LoginEvent.ForgotPassword           -> sendEffect(LoginSideEffect.ShowForgotPasswordDialog)
            LoginEvent.Registration             -> sendEffect(LoginSideEffect.NavigateTo("registration"))

            LoginEvent.ForgotPasswordClicked  -> updateState { it.copy(isForgotPasswordDialogVisible = true) }
            LoginEvent.ForgotPasswordDismissed-> updateState { it.copy(isForgotPasswordDialogVisible = false) }

            is LoginEvent.OnVerificationCodeChanged -> updateState { it.copy(verificationCode = event.value) }
            LoginEvent.OnConfirmCode -> confirmVerificationCode()
            LoginEvent.OnResendCode  -> resendVerificationCode()
            // Closing the dialog returns to the form but keeps twoFactorSession, so the next
            // Submit in login() reopens the code step without a new request.
            LoginEvent.OnCloseCodeDialog -> {
                if (_uiState.value.twoFactorSession != null) {
                    cacheCurrentTwoFactorState()
                }
                updateState {
                    it.copy(
                        currentStep = AuthStep.FORM,
                    )
                }
            }
            is LoginEvent.OnSuccessCode -> sendEffect(LoginSideEffect.NavigateTo("main"))
            LoginEvent.Submit -> {
                when (_uiState.value.mode) {
                    LoginMode.FAST_START -> login()
                    LoginMode.CORPORATE -> loginCorporate()
                }
            }
        }
    }

    /**
     * The URL check runs before form validation and stops at the first failure by setting
     * urlError. isLoading is set inside the coroutine and is reset only by handleLoginError; on
     * success, SaveSettingsCorparate carries the post-auth result together with the user.
     */
    private fun loginCorporate() {
        val current = _uiState.value
        val urlError = validateUrl(current.url)
        urlError?.let {
            updateState { it.copy(urlError = urlError) }
            return
        }
        if (!current.isFormValid()) return
        viewModelScope.launch {
            updateState { it.copy(isLoading = true) }
            // Post-authentication receives the user's accessToken as the token, with isCorparate
            // set to true.
            loginCorporateUseCase(current.email, current.password, current.url)
                .onSuccess { user ->
                    postAuthenticationUseCase(AuthData.UserAuth(user = user, token = user.accessToken, isCorparate = true))
                        .onSuccess {
                            sendEffect(
                                LoginSideEffect.SaveSettingsCorparate(
                                    entity = it,
                                    userEntity = user
                                )
                            )
                        }
                        .onFailure { handleLoginError(it) }
                }
                .onFailure { handleLoginError(it) }
        }
    }

    private fun login() {
        val current = _uiState.value
        if (!current.isFormValid()) return

        // isCorporate is cleared before the request is made, whether the request later succeeds or
        // not.
        service.isCorporate = false

        // With no session, a new login request runs through execute; with an existing session,
        // only the step is switched back to code verification.
        if (current.twoFactorSession == null) {
            viewModelScope.launch {
                updateState { it.copy(isLoading = true) }
                execute {
                    loginUseCase(
                        LoginData(
                            current.email,
                            current.password,
                            if (current.mode == LoginMode.CORPORATE) current.url else null
                        )
                    )
                }
                    .onSuccess { handleLoginSuccess(it) }
                    .onFailure { handleLoginError(it) }
            }
        } else {
            if (current.currentStep != AuthStep.CODE_VERIFICATION) {
                updateState { it.copy(currentStep = AuthStep.CODE_VERIFICATION) }
            }
        }
    }

    private suspend fun handleLoginSuccess(response: LoginResult) {
        // Either a session or a two-factor method is enough to enter the code step; only when both
        // are null is the reply treated as a direct login.
        if (response.session != null || response.twoFactorMethod != null) {
            updateState {
                it.copy(
                    isLoading = false,
                    currentStep = AuthStep.CODE_VERIFICATION,
                    twoFactorSession = response.session,
                    twoFactorMethod = response.twoFactorMethod,
                    verificationCode = ""
                )
            }
            // The state is cached right after entering the code step, so switching emails keeps
            // this session, and the resend countdown starts at its default length.
            cacheCurrentTwoFactorState()
            startResendTimer()
        } else {
            // A missing token or client is reported through handleLoginError, which also clears
            // isLoading.
            val token = response.token ?: run {
                handleLoginError(IllegalStateException("Missing token in login response"))
                return
            }
            val client = response.client ?: run {
                handleLoginError(IllegalStateException("Missing client in login response"))
                return
            }

            postAuthenticationUseCase(AuthData.ClientAuth(client, token))
                .onSuccess { systemSettings ->
                    sendEffect(LoginSideEffect.SaveSettings(systemSettings))
                }
                .onFailure { handleLoginError(it) }
        }
    }

    private fun handleLoginError(error: Throwable) {
        updateState { it.copy(isLoading = false) }
        // Falls back to a fixed message when the throwable has no message.
        sendEffect(LoginSideEffect.ShowSnackbar(error.message ?: "Ошибка авторизации"))
    }

    private fun confirmVerificationCode() {
        val current = _uiState.value
        // Exactly six characters are required; any other length is ignored without feedback.
        // current is read before the launch, so the session and code sent are those present at
        // call time.
        if (current.verificationCode.length != 6) return

        viewModelScope.launch {
            updateState { it.copy(verificationLoading = true) }

            execute {
                loginVerifyUseCase(
                    VerificationData(
                        current.twoFactorSession!!,
                        current.verificationCode
                    )
                )
            }
                .onSuccess { handleVerificationSuccess(it) }
                .onFailure { handleVerificationError(it) }
        }
    }

    private suspend fun handleVerificationSuccess(response: SuccessVerificationResult) {
        // Only client is checked for null; token is used as returned.
        val client = response.client ?: run {
            handleVerificationError(IllegalStateException("Некорректный ответ сервера (отсутствует client или token)"))
            return
        }
        val token = response.token

        postAuthenticationUseCase(AuthData.ClientAuth(client, token))
            .onSuccess { systemSettings ->
                sendEffect(LoginSideEffect.SaveSettings(systemSettings))
            }
            .onFailure { handlePostAuthError(it) }

        // The cached entry for the current email is dropped after post-authentication returns, on
        // both its success and failure paths.
        removeTwoFactorStateForEmail(_uiState.value.email)

        updateState { it.copy(verificationLoading = false) }
    }

    private fun handleVerificationError(error: Throwable) {
        // The message comes from an ApiException's apiError when present, otherwise a generic text
        // is used. The entered code is cleared so the user types it again.
        val apiError = if (error is ApiException) error.apiError else null

        val message = apiError?.toDisplayString() ?: "Ошибка проверки кода"
        updateState { it.copy(verificationCode = "", verificationLoading = false) }
        sendEffect(LoginSideEffect.ShowSnackbarCustom(message))
    }

    private fun handlePostAuthError(error: Throwable) {
        // The session is dropped and the screen returns to the form, so the next Submit makes a
        // new login request.
        updateState { it.copy(verificationLoading = false, twoFactorSession = null, currentStep = AuthStep.FORM) }
        sendEffect(LoginSideEffect.ShowSnackbar(error.message ?: "Ошибка завершения авторизации"))
    }

    private fun resendVerificationCode() {
        // While the countdown runs, the call does nothing. Otherwise it sends the session with a
        // null code; on success it clears the entered code and restarts the countdown.
        if (_uiState.value.resendSecondsLeft > 0) return

        viewModelScope.launch {
            resendConfirmationUseCase(
                VerificationData(
                    _uiState.value.twoFactorSession!!,
                    null
                )
            )
                .onSuccess {
                    updateState { it.copy(verificationCode = "", verificationLoading = false) }
                    startResendTimer()
                }
                .onFailure { error ->
                    val apiError = (error as? ApiException)?.apiError
                    updateState { it.copy(verificationLoading = false)}
                    sendEffect(LoginSideEffect.ShowSnackbarCustom(apiError?.toDisplayString() ?: "Не удалось отправить код"))
                }
        }
    }

    private fun validateUrl(url: String): UrlError? {
        // Outside CORPORATE mode no URL is checked. For example, "   " yields EMPTY, and text that
        // Patterns.WEB_URL does not fully match yields INVALID.
        if (_uiState.value.mode != LoginMode.CORPORATE) return null

        if (url.isBlank()) return UrlError.EMPTY

        return if (!Patterns.WEB_URL.matcher(url).matches()) UrlError.INVALID else null
    }

    /**
     * With no argument the countdown starts at 180 seconds.
     */
    private fun startResendTimer(seconds: Int = 180) {
        resendTimer.start(seconds)
    }

    override fun onCleared() {
        // The timer is stopped before super.onCleared so its callback stops updating state once
        // the model is cleared.
        resendTimer.stop()
        super.onCleared()
    }
}
