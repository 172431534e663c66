/*
 * Renders a license form with two digit-only count fields, a read-only computed amount, and cancel
 * and purchase buttons. LicenseConstructorScreen collects the view model's uiState and passes each
 * user action to viewModel::onEvent as a LicenseConstructorEvent. LicenseConstructorContent holds
 * no state: it draws what it is given and reports input through onEvent, so a typed value appears
 * only after the view model returns it in a new uiState. One-off side effects from the view model
 * are collected separately and turned into back navigation, a snackbar, or navigation to a path.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.components.MonstrOutlinedButton
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.outlinedTextFieldColors
import ru.zaltelin.cds.themes.AppDimens
import ru.zaltelin.cds.themes.Palette

@Composable
fun LicenseConstructorScreen(
    onNavigateBack: () -> Unit,
    onNavigateTo: (String) -> Unit,
    viewModel: LicenseConstructorViewModel = koinViewModel(),
    snackbarHostState: SnackbarHostState
) {
    // Each new value emitted by uiState recomposes the screen with the current form contents,
    // errors and loading flag.
    val uiState by viewModel.uiState.collectAsState()

    // With the Unit key, collection starts once when the screen enters composition and is
    // cancelled when it leaves, so recomposition never adds a second collector. Because
    // showSnackbar suspends until the snackbar is dismissed, later effects wait in this loop until
    // then.
    LaunchedEffect(Unit) {
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is LicenseConstructorSideEffect.Dismiss -> onNavigateBack()
                is LicenseConstructorSideEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
                is LicenseConstructorSideEffect.NavigateTo -> onNavigateTo(effect.path)
            }
        }
    }

    // The scaffold's back action calls onNavigateBack directly and does not go through the view
    // model, unlike the cancel button.
    CdsScaffold(
        title = stringResource(R.string.license_constructor_title),
        onNavigateBack = onNavigateBack
    ) { innerPadding ->
        LicenseConstructorContent(
            uiState = uiState,
            onEvent = viewModel::onEvent,
            modifier = Modifier
                .padding(innerPadding)
                .padding(AppDimens.screenPadding)
        )
    }
}

@Composable
fun LicenseConstructorContent(
    uiState: LicenseConstructorUiState,
    onEvent: (LicenseConstructorEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing)

    ) {

        Text(
            text = stringResource(R.string.license_constructor_description),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        // The two count fields share the row equally, each column taking weight 1.
        Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.buttonRowSpacing)) {

            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    text = stringResource(R.string.license_constructor_named),
                    style = MaterialTheme.typography.labelLarge,
                    color = Palette.darkBlue
                )
                Spacer(Modifier.height(AppDimens.EditEmployee.labelFieldSpacing))
                // Changes are filtered before they reach the view model. For example, typing "12a"
                // sends nothing, so the field keeps showing "12". An empty string passes because
                // all is true on an empty sequence, so clearing the field sends
                // NamedCountChanged(""). Char.isDigit also accepts non-ASCII Unicode decimal
                // digits.
                OutlinedTextField(
                    value = uiState.namedCount,
                    onValueChange = { input ->
                        // Accept digits only
                        if (input.all { it.isDigit() }) {
                            onEvent(LicenseConstructorEvent.NamedCountChanged(input))
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    isError = uiState.namedCountError != null,
                    supportingText = uiState.namedCountError?.let { { Text(it) } },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    colors = outlinedTextFieldColors()
                )
            }

            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                Text(
                    text = stringResource(R.string.license_constructor_concurrent),
                    style = MaterialTheme.typography.labelLarge,
                    color = Palette.darkBlue
                )
                Spacer(Modifier.height(AppDimens.EditEmployee.labelFieldSpacing))
                // Uses the same digit filter and error display as the named field, but sends
                // ConcurrentCountChanged, so an empty input is also forwarded here.
                OutlinedTextField(
                    value = uiState.concurrentCount,
                    onValueChange = { input ->
                        // Accept digits only
                        if (input.all { it.isDigit() }) {
                            onEvent(LicenseConstructorEvent.ConcurrentCountChanged(input))
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    isError = uiState.concurrentCountError != null,
                    supportingText = uiState.concurrentCountError?.let { { Text(it) } },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    colors = outlinedTextFieldColors()

                )
            }
        }


        Column(verticalArrangement = Arrangement.Top) {
            Text(
                text = stringResource(R.string.license_constructor_amount),
                style = MaterialTheme.typography.labelLarge,
                color = Palette.darkBlue
            )
            Spacer(Modifier.height(AppDimens.EditEmployee.labelFieldSpacing))
            // The value comes only from uiState.totalAmount, which the view model provides. The
            // no-op onValueChange together with readOnly keeps the user from editing it.
            OutlinedTextField(
                value = uiState.totalAmount,
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                readOnly = true,
                trailingIcon = if (uiState.isLoading) {
                    {
                        CircularProgressIndicator(
                            modifier = Modifier.size(AppDimens.smallIconSize),
                            strokeWidth = 2.dp
                        )
                    }
                } else null,
                colors = outlinedTextFieldColors()
            )
        }

        Spacer(Modifier.weight(1f))

        Row(horizontalArrangement = Arrangement.spacedBy(AppDimens.buttonRowSpacing)) {
            // Cancel sends DismissClicked instead of navigating itself. Leaving the screen only
            // happens when the view model answers with a Dismiss side effect.
            MonstrOutlinedButton(
                text = stringResource(R.string.license_constructor_cancel),
                onClick = { onEvent(LicenseConstructorEvent.DismissClicked) },
                modifier = Modifier.weight(1f)
            )

            // Both flags are needed: when isPurchaseEnabled is true and isLoading is also true,
            // the button stays disabled until loading ends.
            MonstrPrimaryButton(
                text = stringResource(R.string.license_constructor_purchase),
                enabled = uiState.isPurchaseEnabled && !uiState.isLoading,
                onClick = { onEvent(LicenseConstructorEvent.PurchaseClicked) },
                modifier = Modifier.weight(1f)
            )
        }
    }
}
