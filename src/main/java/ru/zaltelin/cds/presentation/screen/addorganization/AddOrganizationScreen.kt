/*
 * Builds the Compose form for adding or editing an organization, backed by
 * AddOrganizationViewModel. The screen collects the view model's state and renders it through
 * AddOrganizationContent, which turns each user input into an AddOrganizationEvent sent to
 * viewModel.onEvent. State flows down to the fields and events flow back up. One-off side effects
 * arrive on a separate stream and become navigation callbacks or snackbar messages. The isOwner,
 * isEdit and isLoading flags decide whether fields are editable and which buttons appear.
 */
package ru.zaltelin.cds.presentation.screen.addorganization

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import org.koin.androidx.compose.koinViewModel
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.handleFocusEvents
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.components.MonstrOutlinedButton
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.components.ShimmerButtonPlaceholder

/**
 * Stateful entry point whose viewModel defaults to a Koin-provided instance;
 * AddOrganizationContent can be called directly with a fixed state instead.
 */
@Composable
fun AddOrganizationScreen(
    onNavigateBack: () -> Unit,
    onBackAndUpdate: () -> Unit,
    viewModel: AddOrganizationViewModel = koinViewModel(),
    snackbarHostState: SnackbarHostState,
) {
    // The by delegate reads the latest state value, so the screen recomposes whenever the view
    // model publishes a new state.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves; a changing key would restart collection on each change.
    LaunchedEffect(Unit) {
        // collect handles effects one at a time, so a suspending showSnackbar holds the loop and
        // later effects wait behind it.
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is AddOrganizationSideEffect.NavigateBack -> onNavigateBack()
                is AddOrganizationSideEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
                is AddOrganizationSideEffect.BackAndUpdate -> {
                    // Navigation runs first, then the message is shown through the host state
                    // supplied by the caller.
                    onBackAndUpdate()
                    snackbarHostState.showSnackbar(effect.message)
                }
            }
        }
    }

    // The toolbar title comes from state, and its back action calls onNavigateBack directly
    // without sending an event to the view model.
    CdsScaffold(
        title = uiState.title,
        onNavigateBack = onNavigateBack,
    ) { innerPadding ->
        val scrollState = rememberScrollState()

        // innerPadding from the scaffold keeps the form clear of the scaffold's bars.
        Box(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // Modifier order matters: imePadding first shrinks the area by the keyboard height,
            // then verticalScroll makes what remains scrollable, and the 24 dp padding sits inside
            // the scrolled content, so it scrolls with the fields.
            AddOrganizationContent(
                uiState = uiState,
                onEvent = viewModel::onEvent,
                modifier = Modifier
                    .imePadding()
                    .verticalScroll(scrollState)
                    .padding(24.dp)
            )
        }
    }
}

/**
 * Stateless: it draws the given state snapshot and reports every interaction only through onEvent.
 */
@Composable
fun AddOrganizationContent(
    uiState: AddOrganizationUiState,
    onEvent: (AddOrganizationEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Название
        val nameLabel = buildAnnotatedString {
            // The localized label gets a red asterisk appended to mark the field as required.
            append(stringResource(R.string.add_project_organization_label))
            withStyle(style = SpanStyle(color = Color.Red)) { append(" *") }
        }

        // The field is editable for an owner or when adding. For example, isOwner=false and
        // isEdit=true gives false || true negated to false, so the field is disabled. Focus gain
        // and loss go to the view model as separate events.
        MonstrTextField(
            value = uiState.name,
            onValueChange = { onEvent(AddOrganizationEvent.NameChanged(it)) },
            annotatedLabel = nameLabel,
            placeholder = "Введите название",
            enabled = uiState.isOwner || !uiState.isEdit,
            isLoading = uiState.isLoading,
            isError = uiState.nameError != null,
            errorMessage = uiState.nameErrorText(),
            maxLength = 256,
            modifier = Modifier.handleFocusEvents(
                onFocusGained = { onEvent(AddOrganizationEvent.OrgNameFocusGained) },
                onFocusLost = { onEvent(AddOrganizationEvent.OrgNameFocusLost) }
            )
        )

        val innLabel = buildAnnotatedString {
            append(stringResource(R.string.inn))
            withStyle(style = SpanStyle(color = Color.Red)) { append(" *") }
        }

        // Opens the numeric keyboard and passes a 12-character limit to the field.
        MonstrTextField(
            value = uiState.inn,
            onValueChange = { onEvent(AddOrganizationEvent.InnChanged(it)) },
            annotatedLabel = innLabel,
            placeholder = "Введите ИНН",
            enabled = uiState.isOwner || !uiState.isEdit,
            isLoading = uiState.isLoading,
            isError = uiState.innError != null,
            errorMessage = uiState.innErrorText(),
            keyboardType = KeyboardType.Number,
            maxLength = 12,
            modifier = Modifier.handleFocusEvents(
                onFocusGained = { onEvent(AddOrganizationEvent.InnFocusGained) },
                onFocusLost = { onEvent(AddOrganizationEvent.InnFocusLost) }
            )
        )

        // An optional field: it has no error state and a plain string label, and its event is
        // named DirectorChanged although it writes uiState.manager.
        MonstrTextField(
            value = uiState.manager,
            onValueChange = { onEvent(AddOrganizationEvent.DirectorChanged(it)) },
            label = "Генеральный директор",
            placeholder = "Введите ФИО",
            enabled = uiState.isOwner || !uiState.isEdit,
            isLoading = uiState.isLoading,
        )

        // As the last field, it sets ImeAction.Done instead of moving focus onward.
        MonstrTextField(
            value = uiState.additionalInfo,
            onValueChange = { onEvent(AddOrganizationEvent.AdditionalInfoChanged(it)) },
            label = "Доп. информация",
            placeholder = "Введите доп. информацию",
            enabled = uiState.isOwner || !uiState.isEdit,
            isLoading = uiState.isLoading,
            imeAction = ImeAction.Done,
        )

        // Together with the column's 16 dp spacing on both sides, this leaves 16 + 15 + 16 = 47 dp
        // above the buttons.
        Spacer(Modifier.height(15.dp))

        // Кнопки
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // While loading, one placeholder replaces all the buttons, so none can be clicked.
            if (uiState.isLoading) {
                ShimmerButtonPlaceholder(height = 48.dp)
            } else {
                // Three cases are possible: loading, a non-owner in edit mode who gets only a
                // disconnect button, and everyone else, who gets two buttons.
                if (!uiState.isOwner && uiState.isEdit) {
                    // Для не-владельца в режиме редактирования: только кнопка "ОТКЛЮЧИТЬСЯ"
                    MonstrPrimaryButton(
                        text = "ОТКЛЮЧИТЬСЯ",
                        onClick = { onEvent(AddOrganizationEvent.DisconnectClicked) },
                        icon = Icons.Default.Close,
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    // Для владельца или в режиме добавления
                    val negativeText = if (uiState.isEdit) "УДАЛИТЬ" else "ОТМЕНИТЬ"
                    // Both the delete and cancel labels send the same CancelClicked event, which
                    // does not say which label was shown.
                    MonstrOutlinedButton(
                        text = negativeText,
                        onClick = { onEvent(AddOrganizationEvent.CancelClicked) },
                        icon = Icons.Default.Close,
                        modifier = Modifier.weight(1f)
                    )

                    // Disabled until isFormValid is true; weight 1f on both buttons splits the row
                    // equally.
                    MonstrPrimaryButton(
                        text = uiState.positiveButton,
                        onClick = { onEvent(AddOrganizationEvent.AddClicked) },
                        enabled = uiState.isFormValid,
                        icon = Icons.Default.Check,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
    }
}
