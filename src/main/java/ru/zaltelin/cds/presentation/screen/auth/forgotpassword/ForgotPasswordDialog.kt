/*
 * Shows a modal dialog for requesting a password-reset email, driven by ForgotPasswordViewModel's
 * uiState and its one-off sideEffects. User actions go to the view model as ForgotPasswordEvent
 * values (EmailChanged, Submit, Resend). The state the view model publishes then decides which
 * text, controls and enabled flags are rendered. Errors arrive as side effects and appear in the
 * caller's SnackbarHostState, so the snackbar lives outside the dialog. The layout switches
 * between an entry phase and a sent phase based on isEmailSent, and isLoading gates input in the
 * entry phase.
 */
package ru.zaltelin.cds.presentation.screen.auth.forgotpassword

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.events.ForgotPasswordEvent
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.sideeffects.ForgotPasswordSideEffect
import ru.zaltelin.cds.themes.Palette

/**
 * The view model comes from Koin unless the caller passes one. onDismiss is invoked only through
 * the Dialog's dismiss request, such as a back press or a tap outside; this composable never calls
 * it after a successful send.
 */
@Composable
fun ForgotPasswordDialog(
    onDismiss: () -> Unit,
    snackbarHostState: SnackbarHostState,
    viewModel: ForgotPasswordViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state value triggers
    // recomposition of everything read below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so the collector starts once when the dialog enters composition and is
    // cancelled when it leaves. Effects emitted while the dialog is not composed are not shown
    // here.
    LaunchedEffect(Unit) {
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is ForgotPasswordSideEffect.ShowError -> {
                    // showSnackbar suspends until the snackbar is dismissed or times out, so any
                    // later effects wait in this collector until then.
                    snackbarHostState.showSnackbar(effect.message)
                }
            }
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                text = "Восстановление пароля",
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium,
            )

            // The body text depends on isEmailSent: instructions for entering the address before
            // sending, and a wait-for-the-letter message afterwards.
            Text(
                text = if (uiState.isEmailSent) {
                    "Ожидайте письмо с ссылкой для смены пароля.\n" +
                        "Далее следуйте инструкциям, указанным в письме."
                } else {
                    "Введите, пожалуйста, адрес электронной почты, зарегистрированной в системе. " +
                        "Дождитесь письма с ссылкой для смены пароля."
                },
                color = Color.Gray,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )

            // Email input is capped at 50 characters; locked once the email is sent or while loading.
            OutlinedTextField(
                value = uiState.email,
                onValueChange = { viewModel.onEvent(ForgotPasswordEvent.EmailChanged(it.take(50))) },
                modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
                enabled = !uiState.isEmailSent && !uiState.isLoading,
                placeholder = { Text("E-mail") },
                trailingIcon = {
                    if (uiState.isEmailSent) {
                        // The content description is null, so accessibility services treat the
                        // check mark as decorative. It appears only in the sent phase.
                        Icon(Icons.Default.Check, null, tint = Color(0xFF2ECC71))
                    }
                },
            )

            // The progress bar appears only while a request runs. During that time the field is
            // disabled, and so is the submit button while it is shown.
            if (uiState.isLoading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }

            if (uiState.isEmailSent) {
                OutlinedButton(
                    onClick = {},
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    enabled = false,
                    shape = RoundedCornerShape(4.dp),
                    colors = ButtonDefaults.outlinedButtonColors(disabledContentColor = Palette.green),
                    border = BorderStroke(1.dp, Palette.green),
                ) {
                }
            } else {
                // Submit is enabled only when the view model reports a valid email and nothing is
                // loading. For example, isEmailValid true with isLoading true leaves it disabled,
                // drawn in the same green at half alpha.
                MonstrPrimaryButton(
                    text = "ОТПРАВИТЬ",
                    onClick = { viewModel.onEvent(ForgotPasswordEvent.Submit) },
                    enabled = uiState.isEmailValid && !uiState.isLoading,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Palette.green,
                        disabledContainerColor = Palette.green.copy(alpha = 0.5f),
                    ),
                )
            }

            // The underlined text acts as a link only in the sent phase and dispatches Resend. The
            // field stays locked while isEmailSent remains true.
            if (uiState.isEmailSent) {
                Text(
                    text = "Отправить повторно",
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .clickable { viewModel.onEvent(ForgotPasswordEvent.Resend) },
                    style = MaterialTheme.typography.bodyMedium.copy(textDecoration = TextDecoration.Underline),
                )
            }
        }
    }
}
