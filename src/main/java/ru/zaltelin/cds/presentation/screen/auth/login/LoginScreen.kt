/*
 * Draws the login screen in Jetpack Compose from the `uiState` of `LoginViewModel` and sends user
 * actions back to it as `LoginEvent` values through `onEvent`. One-off side effects are collected
 * by `LoginSideEffectCollector`, which gets the navigation callback, the snackbar host and a local
 * error-message holder. A separate effect navigates to "main" once the login result carries a
 * token. The mode switch between `FAST_START` and `CORPORATE` decides whether the URL field or the
 * recovery/registration footer is shown. Dialogs for password recovery and code verification
 * appear only while their state flags allow.
 */
package ru.zaltelin.cds.presentation.screen.auth.login

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.presentation.handleFocusEvents
import ru.zaltelin.cds.presentation.components.AutoResizeText
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.screen.auth.codeverification.CodeVerificationDialog
import ru.zaltelin.cds.presentation.screen.auth.forgotpassword.ForgotPasswordDialog
import ru.zaltelin.cds.presentation.screen.auth.registration.AuthStep
import ru.zaltelin.cds.themes.AppDimens
import ru.zaltelin.cds.themes.Palette

/**
 * The view model owns the form state, and the screen holds only `dialogErrorMessage`. The
 * side-effect collector can write that holder, and the code dialog reads it.
 */
@Composable
fun LoginScreen(
    onNavigate: (String) -> Unit,
    viewModel: LoginViewModel = koinViewModel(),
    snackbarHostState: SnackbarHostState,
) {
    // `collectAsState` turns the view model's flow into Compose state, so each new `uiState` value
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // This requires the app's application class to be `MainApplication`, or the cast throws.
    // `remember` does the cast once while the screen stays in composition.
    val application = remember { context.applicationContext as MainApplication }
    // Starts as an empty string and survives recomposition, but it resets whenever `LoginScreen`
    // leaves and re-enters composition.
    val dialogErrorMessage = remember { mutableStateOf("") }

    // Keyed on the view model instance, so collection starts once and restarts only if a different
    // view model is supplied. It is cancelled when the screen leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.sideEffects.collect(
            LoginSideEffectCollector(snackbarHostState, onNavigate, viewModel, application, context, dialogErrorMessage)
        )
    }

    // Навигация при успешном входе
    val loginResult = uiState.loginResult
    // The effect reruns only when the token value changes. The null check skips the initial and
    // reset states, so the same non-null token does not navigate twice.
    LaunchedEffect(loginResult?.token) {
        if (uiState.loginResult?.token != null) {
            onNavigate("main")
        }
    }

    // The Scaffold's content padding is applied to the outer Box, so the form, the loading overlay
    // and the recovery dialog all sit inside it.
    Scaffold { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
            // `imePadding` comes before `verticalScroll`. That way the keyboard shrinks the
            // visible area first, and the fields below it can still be scrolled into view.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .verticalScroll(rememberScrollState())
                    .padding(AppDimens.screenPadding),
                verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing)
            ) {
                // Logo, description and mode switcher are stacked with the same `itemSpacing` as
                // the fields, and the Spacer below adds `sectionSpacing` on top of that gap.
                LoginLogo()

                // Описание режима
                LoginModeDescription(uiState.mode)

                // Переключатель режимов
                LoginModeSwitcher(
                    mode = uiState.mode,
                    onModeChange = { viewModel.onEvent(LoginEvent.ChangeMode(it)) }
                )

                Spacer(modifier = Modifier.height(AppDimens.sectionSpacing))

                // Поле Логин
                MonstrTextField(
                    value = uiState.email,
                    onValueChange = { viewModel.onEvent(LoginEvent.EmailChanged(it)) },
                    label = "E-mail",
                    isError = uiState.emailError != null,
                    errorMessage = uiState.emailErrorText(uiState.emailError),
                    keyboardType = KeyboardType.Email,
                    modifier = Modifier.handleFocusEvents(
                        onFocusGained = { viewModel.onEvent(LoginEvent.EmailFocusGained) },
                        onFocusLost = { viewModel.onEvent(LoginEvent.EmailFocusLost) }
                    )
                )

                // Поле Пароль
                MonstrTextField(
                    value = uiState.password,
                    onValueChange = { viewModel.onEvent(LoginEvent.PasswordChanged(it)) },
                    label = "Пароль",
                    isError = uiState.passwordError != null,
                    errorMessage = uiState.passwordErrorText(uiState.passwordError),
                    visualTransformation = if (uiState.isPasswordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    trailingIcon = {
                        IconButton(onClick = { viewModel.onEvent(LoginEvent.TogglePasswordVisibility) }) {
                            // `contentDescription` is null, so accessibility services get no label
                            // for the visibility toggle. Visibility is shown when the password is
                            // visible, and VisibilityOff when it is hidden.
                            Icon(
                                imageVector = if (uiState.isPasswordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                                contentDescription = null
                            )
                        }
                    },
                    imeAction = ImeAction.Done,
                    modifier = Modifier.handleFocusEvents(
                        onFocusGained = { viewModel.onEvent(LoginEvent.PasswordFocusGained) },
                        onFocusLost = { viewModel.onEvent(LoginEvent.PasswordFocusLost) }
                    )
                )

                // Поле URL (только для корпоративного режима)
                if (uiState.mode == LoginMode.CORPORATE) {
                    // Shown only in `CORPORATE` mode. The `when` is used as an expression, so it
                    // must cover every `UrlError` value, and adding one needs a new branch here.
                    // Null maps to no message.
                    MonstrTextField(
                        value = uiState.url,
                        onValueChange = { viewModel.onEvent(LoginEvent.UrlChanged(it)) },
                        label = "URL",
                        isError = uiState.urlError != null,
                        errorMessage = when (uiState.urlError) {
                            null -> null
                            UrlError.EMPTY -> "Введите URL"
                            UrlError.INVALID -> "Некорректный URL"
                        }
                    )
                }

                // The button below is enabled only when `isFormValid()` is true and no request is
                // loading, which blocks repeated Submit events while one is in flight.
                Spacer(modifier = Modifier.height(AppDimens.Login.primaryButtonTopSpacing))

                // Кнопка ВОЙТИ
                MonstrPrimaryButton(
                    text = "ВОЙТИ",
                    onClick = { viewModel.onEvent(LoginEvent.Submit) },
                    enabled = uiState.isFormValid() && !uiState.isLoading
                )

                // The recovery and registration links exist only for `FAST_START`; corporate mode
                // shows the URL field instead.
                if (uiState.mode == LoginMode.FAST_START) {
                    // Кнопки восстановления и регистрации
                    LoginFooter(
                        onForgot = { viewModel.onEvent(LoginEvent.ForgotPassword) },
                        onRegistration = { viewModel.onEvent(LoginEvent.Registration) }
                    )
                }
            }

            // The progress indicator is declared after the Column inside the same Box, so it is
            // drawn centered on top of the form.
            if (uiState.isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }

            // The screen never hides this dialog itself. It stays until
            // `isForgotPasswordDialogVisible` turns false in `uiState`, and dismissing only sends
            // `ForgotPasswordDismissed`.
            if (uiState.isForgotPasswordDialogVisible) {
                ForgotPasswordDialog(
                    onDismiss = { viewModel.onEvent(LoginEvent.ForgotPasswordDismissed) },
                    snackbarHostState = snackbarHostState
                )
            }
        }

        // Both conditions must hold: the step must be `CODE_VERIFICATION` and a `twoFactorSession`
        // must exist. The error text comes from the local `dialogErrorMessage`, not from
        // `uiState`, so it persists until something writes that holder again.
        if (uiState.currentStep == AuthStep.CODE_VERIFICATION && uiState.twoFactorSession != null) {
            CodeVerificationDialog(
                title = stringResource(ru.zaltelin.cds.R.string.login_code_title),
                code = uiState.verificationCode,
                isLoading = uiState.verificationLoading,
                errorMessage = dialogErrorMessage.value,
                secondsLeft = uiState.resendSecondsLeft,
                onCodeChange = { viewModel.onEvent(LoginEvent.OnVerificationCodeChanged(it)) },
                onConfirm = { viewModel.onEvent(LoginEvent.OnConfirmCode) },
                onResend = { viewModel.onEvent(LoginEvent.OnResendCode) },
                onDismiss = { viewModel.onEvent(LoginEvent.OnCloseCodeDialog) }
            )
        }
    }
}

/**
 * Picks the hint text for the current mode. The exhaustive `when` means a new `LoginMode` value
 * needs its own text here.
 */
@Composable
fun LoginModeDescription(mode: LoginMode, modifier: Modifier = Modifier) {
    val text = when (mode) {
        LoginMode.FAST_START -> "Выберите \"Быстрый старт\"\n для самостоятельной регистрации и оплаты\n подписки в приложении."
        LoginMode.CORPORATE -> "Выберите \"Корпоративный вход\",\n если у вашей компании уже есть сервер."
    }

    // Both branches give 100.dp, so the box height stays fixed and switching modes does not shift
    // the fields below. Longer text than fits is laid out within that height.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(when(mode) {
                LoginMode.FAST_START -> 100.dp

                LoginMode.CORPORATE -> 100.dp

            }),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = Palette.descriptionText,
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(bottom = AppDimens.Login.descriptionBottomPadding)
        )
    }
}

/**
 * The logo is a fixed 196.dp image centered across the full width. With a null content
 * description, accessibility services skip it.
 */
@Composable
fun LoginLogo(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(ru.zaltelin.cds.R.drawable.ic_logo),
            contentDescription = null,
            modifier = Modifier.size(196.dp)
        )
    }
}

/**
 * The two buttons split the row's remaining width by weight, 0.9 to 1. Example: in a 300.dp row,
 * subtracting the 12.dp spacer leaves 288.dp, so the left button gets about 288 × 0.9 / 1.9 ≈
 * 136.4.dp and the right about 151.6.dp.
 */
@Composable
fun LoginModeSwitcher(
    mode: LoginMode,
    onModeChange: (LoginMode) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left Button: Fast Start
        LoginModeButton(
            text = "Быстрый старт",
            selected = mode == LoginMode.FAST_START,
            onClick = { onModeChange(LoginMode.FAST_START) },
            modifier = Modifier.weight(0.9f)
        )

        // Fixed gap between the two mode buttons; its width is taken before the weights divide the
        // rest.
        Spacer(modifier = Modifier.width(12.dp))

        // Right Button: Corporate Entrance
        LoginModeButton(
            text = "Корпоративный вход",
            selected = mode == LoginMode.CORPORATE,
            onClick = { onModeChange(LoginMode.CORPORATE) },
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * A selected mode is drawn as a filled `OutlinedButton` with uppercase, auto-resizing text. An
 * unselected mode is a plain clickable Box with secondary-colored text. Selecting a mode swaps the
 * whole composable rather than restyling one, and both variants share a 36.dp height (a minimum
 * for the selected one).
 */
@Composable
fun LoginModeButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    if (selected) {
        OutlinedButton(
            onClick = onClick,
            modifier = modifier
                .heightIn(min = 36.dp)
                .then(Modifier.padding(0.dp)),

            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor =  Palette.primaryBlue,
                contentColor = Color.White
            ),
            border = BorderStroke(1.dp, Palette.border),
            contentPadding = PaddingValues(4.dp)
        ) {
            // `AutoResizeText` is used only for the selected label, where the uppercase form is
            // wider than the plain text shown when unselected.
            AutoResizeText(text.uppercase(), style = MaterialTheme.typography.labelMedium)
        }
    } else {
        // The modifier passed in, including the row weight, is applied here too, so both variants
        // take the same share of the row.
        Box(
            modifier = modifier
                .height(36.dp)
                .clickable(onClick = onClick)
                .padding(horizontal = 4.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = Palette.textSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Places "Забыли пароль" and "Регистрация" as zero-padding text buttons around a plain "или",
 * centered in one row. Each button only invokes its callback, and the caller turns these into
 * `LoginEvent` values.
 */
@Composable
fun LoginFooter(onForgot: () -> Unit, onRegistration: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // Zero content padding keeps the text buttons tight against the middle word, so the three
        // pieces read as one sentence.
        TextButton(onClick = onForgot, contentPadding = PaddingValues(0.dp)) {
            Text("Забыли пароль", color = Palette.primaryBlue, style = MaterialTheme.typography.labelLarge)
        }
        Text("или", color = Palette.textSecondary, style = MaterialTheme.typography.labelLarge, modifier = Modifier.padding(horizontal = 4.dp))
        TextButton(onClick = onRegistration, contentPadding = PaddingValues(0.dp)) {
            Text("Регистрация", color = Palette.primaryBlue, style = MaterialTheme.typography.labelLarge)
        }
    }
}
