/*
 * Shows the registration form and, during code verification, a verification dialog over it, all
 * driven by RegistrationViewModel. UI state is read from the model's uiState flow, and user input
 * goes back through model.onEvent. One-off side effects are collected in a LaunchedEffect and
 * turned into navigation, URL opening, snackbars, a dialog error text, or saving settings followed
 * by a switch to the "main" route.
 */
package ru.zaltelin.cds.presentation.screen.auth.registration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel
import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.MonstrHeader
import ru.zaltelin.cds.presentation.screen.auth.codeverification.CodeVerificationDialog
import ru.zaltelin.cds.presentation.screen.auth.registration.components.RegistrationForm
import ru.zaltelin.cds.themes.AppDimens
import ru.zaltelin.cds.themes.Palette

@Composable
fun RegistrationScreen(
  onNavigateBack: () -> Unit,
  onNavigate: (String) -> Unit,
  onOpenUrl: () -> Unit,
  snackbarHostState: SnackbarHostState
) {
  val model = koinViewModel<RegistrationViewModel>()
  // Collection pauses while the lifecycle is below STARTED, so state updates are not read in the
  // background.
  val uiState by model.uiState.collectAsStateWithLifecycle()
  val context = LocalContext.current

  // Remembered so the cast runs once per composition; it throws if the application class is not
  // MainApplication.
  val application = remember { context.applicationContext as MainApplication }

  // Holds the error text shown inside the code dialog; only ShowSnackbarCustom effects set it.
  var dialogErrorMessage by remember { mutableStateOf<String?>(null) }

  // Keyed on the model, so collection restarts only when a different ViewModel instance arrives.
  // Effects are handled one at a time, and showSnackbar suspends until the snackbar is dismissed,
  // so later effects wait behind it.
  LaunchedEffect(model) {
    model.sideEffects.collect { effect ->
      when (effect) {
        is RegistrationSideEffects.Navigation.Back -> onNavigateBack()
        is RegistrationSideEffects.NavigateTo -> onNavigate(effect.route)
        is RegistrationSideEffects.OpenUrl -> onOpenUrl()
        is RegistrationSideEffects.ShowSnackbar -> { snackbarHostState.showSnackbar(effect.message) }
        is RegistrationSideEffects.ShowSnackbarCustom -> {
          dialogErrorMessage = effect.message
        }
        is RegistrationSideEffects.SaveSettings -> {
          // Settings are stored on the application before navigating, so the "main" route can use
          // them.
          application.setSettings(effect.entity)
          onNavigate("main")
        }
      }
    }
  }

  Scaffold() { innerPadding ->
    val scroll = rememberScrollState()
    Box(
      modifier = Modifier
        .fillMaxSize()
        .background(Palette.white),
      contentAlignment = Alignment.TopStart
    ) {
      Column(
        modifier = Modifier
          .verticalScroll(scroll)
          .imePadding()
          .fillMaxSize()
          .padding(top = AppDimens.Registration.headerPaddingVertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        MonstrHeader(onBack = onNavigateBack)

        // Input is disabled while a request is loading.
        RegistrationForm(
          formConfig = uiState.formConfig,
          onEvent = model::onEvent,
          enabled = !uiState.isLoading
        )

        // Both conditions must hold: the step alone does not open the dialog without a session
        // token.
        if (uiState.currentStep == AuthStep.CODE_VERIFICATION && uiState.sessionToken != null) {
          // The remember(model) wrappers keep the callback instances stable across recompositions.
          // A missing verificationConfig shows as an empty code.
          CodeVerificationDialog(
            title = stringResource(R.string.registration_email_verification),
            code = uiState.verificationConfig?.code ?: "",
            secondsLeft = uiState.resendSecondsLeft,
            isLoading = uiState.isLoading,
            onCodeChange = remember(model) { { model.onEvent(RegistrationScreenUiEvent.OnCodeChanged(it)) } },
            onConfirm = remember(model) { { model.onEvent(RegistrationScreenUiEvent.OnConfirmCode) } },
            onResend = remember(model) { { model.onEvent(RegistrationScreenUiEvent.OnResendCodeClick) } },
            onDismiss = remember(model) { { model.onEvent(RegistrationScreenUiEvent.OnCloseCodeDialog) } },
            errorMessage = dialogErrorMessage
          )
        }
      }
    }

    // Declared after the content Box, so it draws on top and dims the screen with 60% white while
    // loading.
    if (uiState.isLoading) {
      Box(
        modifier = Modifier
          .fillMaxSize()
          .background(Palette.white.copy(alpha = 0.6f)),
        contentAlignment = Alignment.Center
      ) {
        CircularProgressIndicator()
      }
    }
  }
}
