/*
 * Renders the password-reset form and forwards every edit and the submit tap to the view model as
 * ResetPasswordUIEvent values. The field text, the error messages and whether the button is
 * enabled all come from the view model's uiState. Only the help-dialog flag and the two
 * show-password toggles live in the composable itself. One-off results travel the other way
 * through sideEffects, which SideEffectCollector turns into navigation to login or a snackbar.
 */
package ru.zaltelin.cds.presentation.screen.auth.resetpassword

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.screen.auth.registration.components.PasswordHintDialog
import ru.zaltelin.cds.themes.Palette

@Composable
fun ResetPasswordScreen(onNavigateToLogin: () -> Unit, snackbarHostState: SnackbarHostState, viewModel: ResetPasswordViewModel = koinViewModel()) {
    // Collection follows the lifecycle, so updates are gathered only while the owner is at least
    // started, and each new uiState recomposes the fields and the button.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // These three flags are saveable, so the dialog and both visibility toggles survive
    // configuration changes; all three start hidden.
    var showHelpDialog by rememberSaveable { mutableStateOf(false) }
    var showPassword by rememberSaveable { mutableStateOf(false) }
    var showConfirmPassword by rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, the collector starts once when the screen enters composition and is cancelled
    // when it leaves. The onNavigateToLogin and snackbarHostState captured at that first start
    // stay in use even if later recompositions pass new ones.
    LaunchedEffect(Unit) { viewModel.sideEffects.collect(SideEffectCollector(onNavigateToLogin, snackbarHostState)) }

    Column(modifier = Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(20.dp), horizontalAlignment = Alignment.Start) {
        Text("Восстановление пароля", style = MaterialTheme.typography.titleLarge)

        // Each keystroke goes to the view model and the field shows uiState.password back, so the
        // text changes only once the view model updates state. A non-null passwordError both turns
        // on error styling and supplies the message.
        MonstrTextField(
            label = "Пароль",
            value = uiState.password,
            placeholder = "Придумайте пароль",
            onValueChange = { value -> viewModel.onEvent(ResetPasswordUIEvent.PasswordChanged(value)) },
            isError = uiState.passwordError != null,
            errorMessage = uiState.passwordError,
            trailingIcon = {
                Row {
                    // Flipping showPassword swaps the eye icon and switches visualTransformation
                    // between masked and plain text; the confirmation field keeps its own separate
                    // flag.
                    IconButton(onClick = { showPassword = !showPassword }) {
                        Icon(if (showPassword) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = null)
                    }
                }
            },
            trailingContentText = {
                Icon(
                    modifier = Modifier.size(16.dp).clickable { showHelpDialog = true },
                    imageVector = Icons.Default.HelpOutline,
                    contentDescription = null,
                    tint = Palette.darkBlue
                )
            },
            visualTransformation = if (showPassword) VisualTransformation.None else PasswordVisualTransformation()
        )

        // Mirrors the password field but reads confirmPassword and passwordRepeatError. Its help
        // icon sets the same showHelpDialog flag, so both icons open one shared dialog.
        MonstrTextField(
            label = "Пароль повторно",
            value = uiState.confirmPassword,
            placeholder = "Повторите пароль",
            onValueChange = { value -> viewModel.onEvent(ResetPasswordUIEvent.ConfirmPasswordChanged(value)) },
            isError = uiState.passwordRepeatError != null,
            errorMessage = uiState.passwordRepeatError,
            trailingIcon = {
                IconButton(onClick = { showConfirmPassword = !showConfirmPassword }) {
                    Icon(if (showConfirmPassword) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = null)
                }
            },
            trailingContentText = {
                Icon(
                    modifier = Modifier.size(16.dp).clickable { showHelpDialog = true },
                    imageVector = Icons.Default.HelpOutline,
                    contentDescription = null,
                    tint = Palette.darkBlue
                )
            },
            visualTransformation = if (showConfirmPassword) VisualTransformation.None else PasswordVisualTransformation()
        )

        // Enabled only when the form is valid and no request is running. For example, with
        // isFormValid true but isLoading true the button stays disabled until loading ends.
        MonstrPrimaryButton(
            "ВОССТАНОВИТЬ ПАРОЛЬ",
            enabled = uiState.isFormValid && !uiState.isLoading,
            onClick = { viewModel.onEvent(ResetPasswordUIEvent.Submit) }
        )
    }

    // Composed outside the Column on every pass and handed the current flag; its dismiss callback
    // is the only place showHelpDialog is set back to false.
    PasswordHintDialog(showHelpDialog) { showHelpDialog = false }
}
