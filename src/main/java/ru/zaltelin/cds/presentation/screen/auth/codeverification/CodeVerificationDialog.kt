/*
 * Shows a modal dialog where the user types a verification code, sees a resend countdown and
 * submits the code. The caller owns the code, the loading flag, the countdown and the error text,
 * and the dialog reports each edit back through onCodeChange. The dialog also keeps a local copy
 * of the code, which the submit button checks so it reacts to typing at once. Each new error
 * message appears for a few seconds as an overlay on top of the submit button.
 */
package ru.zaltelin.cds.presentation.screen.auth.codeverification

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.delay
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.MonstrCodeInput
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.screen.auth.registration.components.ResendCodeTimer
import ru.zaltelin.cds.themes.AppDimens
import ru.zaltelin.cds.themes.Palette

@Composable
internal fun CodeVerificationDialog(
	title: String,
	code: String,
	secondsLeft: Int,
	isLoading: Boolean,
	onCodeChange: (String) -> Unit,
	onConfirm: () -> Unit,
	onResend: () -> Unit,
	onDismiss: (() -> Unit)? = null,
	errorMessage: String? = null
) {
	val focusManager = LocalFocusManager.current
	val keyboardController = LocalSoftwareKeyboardController.current
	val view = LocalView.current
	// Keyed on code, so when the caller passes a different value (for example, clearing it to "")
	// the local copy is reset to it; between such changes it follows local edits.
	var codeInput by remember(code) { mutableStateOf(code) }
	// Visibility and text are kept apart, so hiding the overlay after the delay does not clear the
	// stored message.
	var isErrorVisible by remember { mutableStateOf(false) }
	var displayedError by remember { mutableStateOf<String?>(null) }

	// Shows a new error message for three seconds
	LaunchedEffect(errorMessage) {
		// The effect restarts only when errorMessage changes, so the same message sent twice in a
		// row is not shown again.
		if (!errorMessage.isNullOrEmpty()) {
			displayedError = errorMessage
			isErrorVisible = true
			delay(3000)
			isErrorVisible = false
		}
	}

	// Back press or an outside tap closes nothing by itself; with a null onDismiss the dialog
	// stays until the caller stops composing it.
	Dialog(onDismissRequest = { onDismiss?.invoke() }) {
		Surface(
			modifier = Modifier.fillMaxWidth(),
			shape = RoundedCornerShape(AppDimens.Registration.dialogCornerRadius),
			color = Palette.white
		) {
			Column(
				modifier = Modifier.padding(AppDimens.Registration.dialogPadding),
				horizontalAlignment = Alignment.CenterHorizontally,
				verticalArrangement = Arrangement.spacedBy(AppDimens.Registration.itemSpacing)
			){
				Text(
					text = title,
					color = Palette.textPrimary,
					textAlign = TextAlign.Center,
					style = MaterialTheme.typography.titleMedium
				)

				Text(
					text = stringResource(R.string.registration_email_code_info),
					color = Palette.textSecondary,
					textAlign = TextAlign.Center,
					style = MaterialTheme.typography.bodyMedium
				)

				ResendCodeTimer(
					secondsLeft = secondsLeft,
					onResendClick = onResend
				)

				Spacer(modifier = Modifier.height(AppDimens.Registration.codeInputTopSpacing))

				// The caller is notified before the local copy is updated, and the local copy
				// drives the button's enabled state.
				MonstrCodeInput(
					code = codeInput,
					onCodeChange = {
						onCodeChange(it)
						codeInput = it
					}
				)

				Spacer(modifier = Modifier.height(AppDimens.Registration.codeInputBottomSpacing))
				Box(modifier = Modifier.fillMaxWidth()) {
					// The button is enabled only with exactly six characters and no request in
					// flight; for example, "12345" or a loading state keeps it disabled. On click,
					// focus is cleared and the keyboard is hidden through both the keyboard
					// controller and the window insets controller before onConfirm runs.
					MonstrPrimaryButton(
						text = stringResource(R.string.button_code_submit),
						enabled = codeInput.length == 6 && !isLoading,
						onClick = {
							focusManager.clearFocus()
							keyboardController?.hide()
							ViewCompat.getWindowInsetsController(view)
								?.hide(WindowInsetsCompat.Type.ime())
							onConfirm()
						},
						modifier = Modifier.fillMaxWidth()
					)

					// The overlay is declared after the button in the same Box, so it is drawn
					// over the button's bottom edge while visible. The check on displayedError
					// here is what the !! below relies on.
					if (isErrorVisible && displayedError != null) {
						Surface(
							color = MaterialTheme.colorScheme.inverseSurface,
							shape = RoundedCornerShape(4.dp),
							modifier = Modifier
								.fillMaxWidth()
								.heightIn(min = 56.dp)
								.align(Alignment.BottomCenter)
						) {
							Text(
								text = displayedError!!,
								modifier = Modifier.padding(horizontal = 16.dp),
								color = MaterialTheme.colorScheme.inverseOnSurface,
								style = MaterialTheme.typography.bodyMedium,
								textAlign = TextAlign.Center
							)
						}
					}
				}
			}
		}
	}
}
