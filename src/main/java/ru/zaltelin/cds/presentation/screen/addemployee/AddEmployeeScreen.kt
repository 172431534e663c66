/*
 * Renders the form for adding an employee and connects it to a view model. AddEmployeeScreen
 * collects the view model's state and passes it to AddEmployeeContent, which renders only that
 * state and reports every user action as an AddEmployeeEvent through onEvent. One-off results come
 * back separately through the view model's sideEffects flow, which the screen turns into back
 * navigation or a snackbar. Input therefore flows from the UI into the view model as events, and
 * the view model responds with new state or side effects.
 */
package ru.zaltelin.cds.presentation.screen.addemployee

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.components.EmployeeSearchDropdown
import ru.zaltelin.cds.presentation.components.MonstrOutlinedButton
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.OrganizationDropdown
import ru.zaltelin.cds.themes.Palette

/**
 * The view model defaults to the Koin-provided instance, and side-effect snackbars are shown on
 * the snackbarHostState the caller passes in.
 */
@Composable
fun AddEmployeeScreen(
    onNavigateBack: () -> Unit,
    viewModel: AddEmployeeViewModel = koinViewModel(),
    snackbarHostState: SnackbarHostState,
) {
    // Each new state emitted by the view model recomposes the screen through this delegated value.
    val uiState by viewModel.uiState.collectAsState()

    // Runs on every recomposition of this function, not only when it first appears.
    Log.d("Lifecycle", "AddEmployeeScreen recomposed")

    // The Unit key starts the collector once when the screen enters composition and cancels it
    // when the screen leaves. Recomposition does not restart it, so side effects are not collected
    // twice.
    LaunchedEffect(Unit) {
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is AddEmployeeSideEffect.NavigateBack -> onNavigateBack()
                is AddEmployeeSideEffect.ShowSnackbar -> {
                    // showSnackbar suspends until the snackbar is dismissed, so later effects wait
                    // in this collector until then.
                    snackbarHostState.showSnackbar(effect.message)
                }
            }
        }
    }

    // The top-bar back action calls onNavigateBack directly and sends no CancelClicked event to
    // the view model.
    CdsScaffold(
        title = stringResource(R.string.add_employee_title),
        onNavigateBack = onNavigateBack
    ) { innerPadding ->
        AddEmployeeContent(
            uiState = uiState,
            onEvent = viewModel::onEvent,
            modifier = Modifier
                .padding(innerPadding)
                .padding(24.dp)
        )
    }
}

/**
 * Holds no state of its own, so it can be previewed or tested with a fixed AddEmployeeUiState and
 * a recording onEvent.
 */
@Composable
fun AddEmployeeContent(
    uiState: AddEmployeeUiState,
    onEvent: (AddEmployeeEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Scrolls vertically when the fields and buttons are taller than the available height.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.edit_employee_label_full_name),
            style = MaterialTheme.typography.labelLarge,
            color = Palette.darkBlue
        )

        // The error state is derived from employeeError being non-null, and the same string serves
        // as the displayed error text.
        EmployeeSearchDropdown(
            query = uiState.employeeQuery,
            employees = uiState.employeeSearchResults,
            isExpanded = uiState.isEmployeeDropdownExpanded,
            isSearching = uiState.isEmployeeSearching,
            isError = uiState.employeeError != null,
            errorText = uiState.employeeError,
            onQueryChange = { onEvent(AddEmployeeEvent.EmployeeQueryChanged(it)) },
            onEmployeeSelected = { onEvent(AddEmployeeEvent.EmployeeSelected(it)) },
            onExpandChange = { onEvent(AddEmployeeEvent.EmployeeDropdownExpandedChanged(it)) }
        )

        // DropdownExpandedChanged is the expand event for this organization dropdown, while the
        // employee field uses EmployeeDropdownExpandedChanged.
        OrganizationDropdown(
            selectedOrganization = uiState.selectedOrganization,
            organizations = uiState.organizations,
            isExpanded = uiState.isOrganizationDropdownExpanded,
            isLoading = uiState.isOrganizationsLoading,
            isError = uiState.organizationError != null,
            errorText = uiState.organizationError,
            onExpandChange = { onEvent(AddEmployeeEvent.DropdownExpandedChanged(it)) },
            onOrganizationSelected = { onEvent(AddEmployeeEvent.OrganizationSelected(it)) }
        )
        // The Column adds its 16dp spacing on both sides of this spacer, so the gap above the
        // buttons is 16 + 15 + 16 = 47dp.
        Spacer(modifier = Modifier.height(15.dp))
        // Кнопки действий
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both buttons use weight(1f), so they split the row width equally after the 14dp gap.
            MonstrOutlinedButton(
                text = "ОТМЕНИТЬ",
                icon = Icons.Default.Close,
                onClick = { onEvent(AddEmployeeEvent.CancelClicked) },
                modifier = Modifier.weight(1f),
            )

            // While isFormValid is false the button is disabled, so AddClicked can only be sent
            // from a valid form.
            MonstrPrimaryButton(
                text = "ДОБАВИТЬ",
                icon = Icons.Default.Check,
                onClick = { onEvent(AddEmployeeEvent.AddClicked) },
                modifier = Modifier.weight(1f),
                enabled = uiState.isFormValid
            )
        }
    }
}
