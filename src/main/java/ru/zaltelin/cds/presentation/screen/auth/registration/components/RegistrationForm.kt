/*
 * Renders the registration inputs from a RegistrationConfig.FormConfig snapshot and holds no field
 * values itself. Every edit, country choice, checkbox change and click goes upward as a
 * RegistrationScreenUiEvent through onEvent, and the caller returns the new config. The only local
 * state is the visibility flags, the hint-dialog flag and seven FocusRequesters that pass the IME
 * action from field to field. Most fields show an error only after a focus flag in the config is
 * set. The submit button needs both a valid form and the enabled flag from the caller.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.handleFocusEvents
import ru.zaltelin.cds.presentation.components.MonstrAgreementCheckbox
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.screen.BaseModalDialog
import ru.zaltelin.cds.presentation.screen.auth.registration.RegistrationConfig
import ru.zaltelin.cds.presentation.screen.auth.registration.RegistrationScreenUiEvent
import ru.zaltelin.cds.themes.AppDimens
import ru.zaltelin.cds.themes.Palette

@Composable
fun RegistrationForm(
    formConfig: RegistrationConfig.FormConfig,
    onEvent: (RegistrationScreenUiEvent) -> Unit,
    enabled: Boolean,
) {
    // Both visibility flags pick each password field's visualTransformation. rememberSaveable
    // keeps them, like the hint flag, across configuration changes, so hidden text stays hidden
    // after a rotation.
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    var confirmPasswordVisible by rememberSaveable { mutableStateOf(false) }
    // The password Info icon sets this flag to true and the dialog's dismiss lambda sets it back
    // to false. Each change recomposes the form, which shows or removes PasswordHintDialog.
    var showPasswordHint by rememberSaveable { mutableStateOf(false) }

    // remember keeps one requester instance per field across recompositions. Each requester is
    // attached to its field through Modifier.focusRequester. The IME chain runs last name → first
    // name → middle name → email → phone → password → confirm password.
    val lastNameFocusRequester = remember { FocusRequester() }
    val firstNameFocusRequester = remember { FocusRequester() }
    val middleNameFocusRequester = remember { FocusRequester() }
    val emailFocusRequester = remember { FocusRequester() }
    val phoneFocusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    val confirmPasswordFocusRequester = remember { FocusRequester() }

    // Диалог подсказки по паролю
    PasswordHintDialog(
        showPasswordHint = showPasswordHint,
        onDismiss = { showPasswordHint = false }
    )

    // The fields sit 20.dp apart. The Spacers further down add to that gap rather than replace it.
    Column(
        modifier = Modifier.padding(horizontal = AppDimens.screenPadding, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // The last name field shows its error as soon as lastNameError is non-null, with no
        // wasFocused check. Only this field and the phone field report focus gained or lost
        // through onEvent.
        MonstrTextField(
            annotatedLabel = buildAnnotatedString {
                // The localized title gets a red " *" span to mark a required field. The same
                // pattern repeats on every starred label, while middle name uses a plain label.
                append(stringResource(R.string.last_name_title))
                withStyle(SpanStyle(color = Color.Red)) { append(" *") }
            },
            value = formConfig.lastName,
            onValueChange = { onEvent(RegistrationScreenUiEvent.OnLastNameChanged(it)) },
            placeholder = stringResource(R.string.last_name_placeholder),
            isError = formConfig.lastNameError != null,
            errorMessage = formConfig.lastNameErrorText(formConfig.lastNameError),
            modifier = Modifier.focusRequester(lastNameFocusRequester).handleFocusEvents(
                onFocusGained = { onEvent(RegistrationScreenUiEvent.LastNameFocusGained) },
                onFocusLost = { onEvent(RegistrationScreenUiEvent.LastNameFocusLost) }
            ),
            onImeAction = { firstNameFocusRequester.requestFocus() }
        )

        // Gating example: firstNameError is non-null but firstNameWasFocused is false. Then
        // isError is false and errorMessage is null, so the field looks clean until the flag turns
        // true.
        MonstrTextField(
            annotatedLabel = buildAnnotatedString {
                append(stringResource(R.string.first_name_title))
                withStyle(SpanStyle(color = Color.Red)) { append(" *") }
            },
            value = formConfig.firstName,
            onValueChange = { onEvent(RegistrationScreenUiEvent.OnFirstNameChanged(it)) },
            placeholder = stringResource(R.string.first_name_placeholder),
            // Ошибка показывается ТОЛЬКО если поле прошло через фокус
            isError = formConfig.firstNameError != null && formConfig.firstNameWasFocused,
            errorMessage = if (formConfig.firstNameWasFocused) formConfig.firstNameErrorText(formConfig.firstNameError) else null,
            modifier = Modifier.focusRequester(firstNameFocusRequester),
            onImeAction = { middleNameFocusRequester.requestFocus() }
        )

        // Middle name has a plain label with no asterisk, but it still shows an error once focused
        // if middleNameError is set.
        MonstrTextField(
            label = stringResource(R.string.middle_name_title),
            value = formConfig.middleName,
            onValueChange = { onEvent(RegistrationScreenUiEvent.OnMiddleNameChanged(it)) },
            placeholder = stringResource(R.string.middle_name_placeholder),
            // Ошибка показывается ТОЛЬКО если поле прошло через фокус
            isError = formConfig.middleNameError != null && formConfig.middleNameWasFocused,
            errorMessage = if (formConfig.middleNameWasFocused) formConfig.middleNameErrorText(formConfig.middleNameError) else null,
            modifier = Modifier.focusRequester(middleNameFocusRequester),
            onImeAction = { emailFocusRequester.requestFocus() }
        )

        // The email keyboard type gives a keyboard suited to addresses. ImeAction.Next with
        // onImeAction moves focus to the phone field.
        MonstrTextField(
            annotatedLabel = buildAnnotatedString {
                append(stringResource(R.string.email_title))
                withStyle(SpanStyle(color = Color.Red)) { append(" *") }
            },
            value = formConfig.email,
            onValueChange = { onEvent(RegistrationScreenUiEvent.OnEmailChanged(it)) },
            placeholder = stringResource(R.string.email_placeholedr),
            // Ошибка показывается ТОЛЬКО если поле прошло через фокус
            isError = formConfig.emailError != null && formConfig.emailWasFocused,
            errorMessage = if (formConfig.emailWasFocused) formConfig.emailErrorText(formConfig.emailError) else null,
            keyboardType = KeyboardType.Email,
            modifier = Modifier.focusRequester(emailFocusRequester),
            imeAction = ImeAction.Next,
            onImeAction = { phoneFocusRequester.requestFocus() }
        )

        // The phone field is the only input that receives the caller's enabled flag. Selecting a
        // country sends a separate OnCountrySelected event, and onNext moves focus to the password
        // field.
        PhoneInputField(
            value = formConfig.phoneNumber,
            selectedCountry = formConfig.selectedCountry,
            onValueChange = { onEvent(RegistrationScreenUiEvent.OnPhoneNumberChanged(it)) },
            onCountrySelected = { onEvent(RegistrationScreenUiEvent.OnCountrySelected(it)) },
            // Ошибка показывается ТОЛЬКО если поле прошло через фокус
            isError = formConfig.phoneNumberError != null && formConfig.phoneNumberWasFocused,
            errorMessage = if (formConfig.phoneNumberWasFocused) formConfig.phoneNumberErrorText(formConfig.phoneNumberError) else null,
            enabled = enabled,
            modifier = Modifier
                .focusRequester(phoneFocusRequester)
                .fillMaxWidth()
                .handleFocusEvents(
                    onFocusGained = { onEvent(RegistrationScreenUiEvent.PhoneNumberFocusGained) },
                    onFocusLost = { onEvent(RegistrationScreenUiEvent.PhoneNumberFocusLost) }
                ),
            onNext = { passwordFocusRequester.requestFocus() }
        )

        // Пароль
        MonstrTextField(
            annotatedLabel = buildAnnotatedString {
                // The password value travels only through OnPasswordChanged. Its error shows once
                // passwordWasFocused is true, like the other gated fields.
                append(stringResource(R.string.password_title))
                withStyle(SpanStyle(color = Color.Red)) { append(" *") }
            },
            value = formConfig.password,
            onValueChange = { newPassword ->
                onEvent(RegistrationScreenUiEvent.OnPasswordChanged(newPassword))
            },
            placeholder = stringResource(R.string.password_placeholder),
            // Ошибка показывается ТОЛЬКО если поле прошло через фокус
            isError = formConfig.passwordError != null && formConfig.passwordWasFocused,
            errorMessage = if (formConfig.passwordWasFocused) formConfig.passwordErrorText(formConfig.passwordError) else null,
            keyboardType = KeyboardType.Password,
            // Значок требований к паролю
            trailingIcon = {
                IconButton(onClick = { showPasswordHint = true }) {
                    // Tapping this red Info icon sets showPasswordHint, which opens the
                    // requirements dialog. The icon does not change password visibility.
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = "Требования к паролю",
                        tint = Color.Red
                    )
                }
            },
            leadingIcon = {
                Icon(imageVector = Icons.Default.Lock, contentDescription = null)
            },
            // Пароль скрыт, пока не включён его показ
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            modifier = Modifier.focusRequester(passwordFocusRequester),
            imeAction = ImeAction.Next,
            onImeAction = {
                confirmPasswordFocusRequester.requestFocus()
            }
        )

        // Confirm-password errors depend on the text not being empty, not on a focus flag. With ""
        // and a set confirmPasswordError, nothing shows; with "a" and the same error, the message
        // appears. ImeAction.Done with a null onImeAction ends the focus chain here.
        MonstrTextField(
            annotatedLabel = buildAnnotatedString {
                append(stringResource(R.string.password_repeat_title))
                withStyle(SpanStyle(color = Color.Red)) { append(" *") }
            },
            value = formConfig.confirmPassword,
            onValueChange = { onEvent(RegistrationScreenUiEvent.OnPasswordRepeatChanged(it)) },
            placeholder = stringResource(R.string.password_repeat_placeholder),
            isError = formConfig.confirmPasswordError != null && formConfig.confirmPassword.isNotEmpty(),
            errorMessage = if (formConfig.confirmPassword.isNotEmpty()) formConfig.confirmPasswordErrorText(formConfig.confirmPasswordError) else null,
            keyboardType = KeyboardType.Password,
            trailingIcon = {
                Icon(imageVector = Icons.Default.Lock, contentDescription = null)
            },
            // Повторный пароль скрыт, пока не включён его показ
            visualTransformation = if (confirmPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            modifier = Modifier.focusRequester(confirmPasswordFocusRequester),
            imeAction = ImeAction.Done,
            onImeAction = null,
        )

        // The checked state comes only from formConfig.acceptPrivacyPolicy, so a toggle shows only
        // after the caller updates the config. Tapping the agreement text sends
        // OnPrivacyPolicyClick separately from the checkbox change.
        MonstrAgreementCheckbox(
            checked = formConfig.acceptPrivacyPolicy,
            onCheckedChange = { onEvent(RegistrationScreenUiEvent.OnAgreeToTermsChanged(it)) },
            text = stringResource(R.string.politic_conf),
            onAgreementClick = { onEvent(RegistrationScreenUiEvent.OnPrivacyPolicyClick) }
        )

        // With the column's spacing, this adds 8.dp to the 20.dp gap above the button.
        Spacer(modifier = Modifier.height(8.dp))

        // isFormValid() runs on every recomposition. Both it and enabled must be true: a valid
        // form with enabled false still shows the disabled container, primaryBlue at half alpha.
        // When the button is active, its container is green.
        MonstrPrimaryButton(
            text = stringResource(R.string.registration_title),
            enabled = formConfig.isFormValid() && enabled,
            colors = ButtonDefaults.buttonColors(
                containerColor = Palette.green,
                disabledContainerColor = Palette.primaryBlue.copy(alpha = 0.5f)
            ),
            onClick = { onEvent(RegistrationScreenUiEvent.OnRegisterClick) }
        )

        // Bottom space below the button inside the padded column.
        Spacer(modifier = Modifier.height(32.dp))
    }
}
/**
 * PasswordHintDialog holds no state of its own. Visibility comes entirely from showPasswordHint,
 * and closing relies on the caller's onDismiss clearing that flag.
 */
@Composable
fun PasswordHintDialog(
    showPasswordHint: Boolean,
    onDismiss: () -> Unit
) {
    // When the flag is false nothing is composed, so the dialog leaves the screen on the next
    // recomposition after dismissal.
    if (showPasswordHint) {
        // Both the OK button and a dismiss request from outside call onDismiss, so either way of
        // closing clears the same flag.
        BaseModalDialog(
            title = stringResource(R.string.warning_title),
            message = stringResource(R.string.password_dialog_title),
            onConfirmClick = onDismiss,
            confirmText = stringResource(R.string.button_ok),
            onRequestDismiss = onDismiss
        )
    }
}
