/*
 * Renders a modal invitation form whose state and outcomes are owned by EmailInvitationViewModel,
 * resolved through Koin unless one is passed in. Typing, the close icon and both buttons report to
 * the view model as EmailInvitationEvent values. The view model answers in two ways. It updates
 * uiState, which drives the field text, its error and the send button. It also emits side effects,
 * which this composable collects to close the dialog or to show a message through the caller's
 * SnackbarHostState.
 */
package ru.zaltelin.cds.presentation.screen.account.invitation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.presentation.components.MonstrOutlinedButton
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.events.EmailInvitationEvent

/**
 * Sends an invitation to the entered e-mail. The dialog closes after a successful send or on
 * cancel; a failed send keeps it open and shows the error in the snackbar.
 */
@Composable
fun EmailInvitationDialog(
    onDismiss: () -> Unit,
    snackbarHostState: SnackbarHostState,
    viewModel: EmailInvitationViewModel = koinViewModel()
) {
    // Each new state from the view model recomposes the dialog; the field, its error text and the
    // send button's enabled flag all read from this one snapshot.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on the view model, so collection starts once when the dialog enters composition and
    // restarts only if a different instance is supplied; leaving composition cancels it.
    LaunchedEffect(viewModel) {
        // showSnackbar suspends until the snackbar is dismissed or times out, so any effect that
        // arrives meanwhile is handled only after that.
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                // The cancel button and close icon send CancelClicked rather than calling
                // onDismiss, so besides onDismissRequest this branch is the only place the dialog
                // closes.
                EmailInvitationSideEffect.CloseScreen -> onDismiss()
                is EmailInvitationSideEffect.ShowError -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // Tapping outside or pressing back calls onDismiss directly, without going through the view
    // model.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surface) {
            Column(modifier = Modifier.padding(24.dp)) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = "Отправить приглашение",
                        modifier = Modifier.align(Alignment.CenterStart),
                        style = MaterialTheme.typography.titleMedium
                    )
                    // Sends the same CancelClicked event as the ОТМЕНА button.
                    IconButton(
                        onClick = { viewModel.onEvent(EmailInvitationEvent.CancelClicked) },
                        modifier = Modifier.align(Alignment.CenterEnd),
                        content = `ComposableSingletons$EmailInvitationDialogKt`.closeIcon
                    )
                }
                // A non-null emailErrorText() both marks the field as erroneous and becomes its
                // message, so the red state and the text always agree.
                MonstrTextField(
                    label = "E-mail",
                    value = uiState.email,
                    placeholder = "email@example.com",
                    onValueChange = { viewModel.onEvent(EmailInvitationEvent.EmailChanged(it)) },
                    isError = uiState.emailErrorText() != null,
                    errorMessage = uiState.emailErrorText(),
                    keyboardType = KeyboardType.Email
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    MonstrOutlinedButton(
                        text = "ОТМЕНА",
                        onClick = { viewModel.onEvent(EmailInvitationEvent.CancelClicked) },
                        modifier = Modifier.weight(1f)
                    )
                    // Enabled only for a valid address while no request is running, which prevents
                    // a second submit during a send.
                    MonstrPrimaryButton(
                        text = "ОТПРАВИТЬ",
                        modifier = Modifier.weight(1f),
                        enabled = uiState.isEmailValid() && !uiState.isLoading,
                        onClick = { viewModel.onEvent(EmailInvitationEvent.Submit) }
                    )
                }
            }
        }
    }
}
