/*
 * Holds the registration screen's immutable state: loading and error flags, the current step, form
 * and verification configs, a session token and resend countdown fields. withError and withLoading
 * each return a copy with one field changed.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration

import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class RegistrationUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,

    val currentStep: AuthStep = AuthStep.FORM,
    val formConfig: RegistrationConfig.FormConfig = RegistrationConfig.FormConfig(),
    val verificationConfig: RegistrationConfig.VerificationConfig? = null,
    val sessionToken: String? = null,

    val resendAvailableAtMillis: Long? = null,
    val resendSecondsLeft: Int = 0,
) : ErrorableState, LoadableState {

    /**
     * This is a getter, so it is recomputed from formConfig on every read and cannot lag behind
     * it.
     */
    val isFormValid: Boolean get() = formConfig.isFormValid()

    override fun withError(error: StateError) = copy(
        error = error
    )

    override fun withLoading(isLoading: Boolean) = copy(
        isLoading = isLoading
    )
}
