/*
 * Defines the closed set of events a registration screen can emit: field edits, the terms
 * checkbox, country choice, register and code-dialog actions, a snackbar message, a privacy-policy
 * click and per-field focus changes. Data classes carry the new value and compare by payload,
 * while actions without a value are objects.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration

import androidx.compose.ui.text.input.TextFieldValue

/**
 * Because the interface is sealed, a when over an event can be exhaustive without an else branch,
 * and adding a case breaks compilation there until it is handled.
 */
sealed interface RegistrationScreenUiEvent {

    data class OnLastNameChanged(val value: String) : RegistrationScreenUiEvent

    data class OnFirstNameChanged(val value: String) : RegistrationScreenUiEvent

    data class OnMiddleNameChanged(val value: String) : RegistrationScreenUiEvent

    /**
     * Unlike the other fields, the phone number carries a TextFieldValue, which holds selection
     * and composition ranges along with the text.
     */
    data class OnPhoneNumberChanged(val value: TextFieldValue) : RegistrationScreenUiEvent

    data class OnEmailChanged(val value: String) : RegistrationScreenUiEvent

    data class OnPasswordChanged(val value: String) : RegistrationScreenUiEvent

    data class OnPasswordRepeatChanged(val value: String) : RegistrationScreenUiEvent

    data class OnAgreeToTermsChanged(val value: Boolean) : RegistrationScreenUiEvent

    data class OnCountrySelected(val country: Country) : RegistrationScreenUiEvent

    data class ShowSnackbar(val value: String) : RegistrationScreenUiEvent

    object OnRegisterClick : RegistrationScreenUiEvent

    data class OnCodeChanged(val value: String) : RegistrationScreenUiEvent

    object OnConfirmCode : RegistrationScreenUiEvent

    object OnResendCodeClick : RegistrationScreenUiEvent

    object OnCloseCodeDialog : RegistrationScreenUiEvent

    object OnPrivacyPolicyClick : RegistrationScreenUiEvent

    data class OnSuccessCode(val value: String) : RegistrationScreenUiEvent

    /**
     * Focus events come in gained and lost pairs per field; the middle name has no pair.
     */
    object LastNameFocusGained : RegistrationScreenUiEvent

    object LastNameFocusLost : RegistrationScreenUiEvent

    object FirstNameFocusGained : RegistrationScreenUiEvent

    object FirstNameFocusLost : RegistrationScreenUiEvent

    object PhoneNumberFocusGained : RegistrationScreenUiEvent

    object PhoneNumberFocusLost : RegistrationScreenUiEvent

    object EmailFocusGained : RegistrationScreenUiEvent

    object EmailFocusLost : RegistrationScreenUiEvent

    object PasswordFocusGained : RegistrationScreenUiEvent

    object PasswordFocusLost : RegistrationScreenUiEvent

    object PasswordRepeatFocusGained : RegistrationScreenUiEvent

    object PasswordRepeatFocusLost : RegistrationScreenUiEvent
}
