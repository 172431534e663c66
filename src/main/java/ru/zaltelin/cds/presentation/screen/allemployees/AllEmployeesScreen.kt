/*
 * Shows the employees of the organization picked in a drop-down, with state and navigation owned
 * by AllEmployeesViewModel. Back, info, organization choice and employee taps go to the view model
 * as AllEmployeesEvent values. The view model's side effects reach
 * AllEmployeesSideEffectCollector, which is given onBack, the snackbar host and onEmployeeClick.
 * Only the drop-down's open flag is kept locally.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.components.OrganizationDropdown

/**
 * Employees of one organization at a time; the info button appears while another organization
 * has a pending connection request.
 */
@Composable
fun AllEmployeesScreen(
    onBack: () -> Unit,
    onEmployeeClick: (employeeId: String, organizationId: String) -> Unit,
    snackbarHostState: SnackbarHostState,
    viewModel: AllEmployeesViewModel = koinViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    // Kept in the composable rather than the view model, so the menu starts closed again whenever
    // the screen re-enters composition.
    var isDropdownExpanded by remember { mutableStateOf(false) }

    // Keyed on the view model, so the collector runs once for the screen's lifetime in composition
    // and is cancelled when it leaves.
    LaunchedEffect(viewModel) {
        viewModel.sideEffects.collect(
            AllEmployeesSideEffectCollector(onBack, snackbarHostState, onEmployeeClick)
        )
    }

    // The back arrow sends NavigateBack instead of calling onBack, so the actual navigation
    // happens only through the side-effect collector.
    CdsScaffold(
        title = "Все сотрудники",
        onNavigateBack = { viewModel.onEvent(AllEmployeesEvent.NavigateBack) },
        actions = {
            if (uiState.showConnectionWarning) {
                IconButton(
                    onClick = { viewModel.onEvent(AllEmployeesEvent.ShowInfo) },
                    content = ComposableSingletons.infoIcon
                )
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
        ) {
            // Branches are checked in order. A loading state hides everything else. An empty
            // organization list shows the empty text instead of the picker. Only otherwise are the
            // picker and the employee list drawn.
            when {
                uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                uiState.availableOrganizationsWithIds.isEmpty() -> Box(
                    modifier = Modifier.align(Alignment.Center),
                    content = { ComposableSingletons.allEmployeesEmptyText() }
                )
                else -> Column(modifier = Modifier.fillMaxSize()) {
                    Box(modifier = Modifier.padding(16.dp)) {
                        // The selected entry is looked up by id on each recomposition, and an id
                        // that matches nothing gives null. Loading and error are fixed to false
                        // because this screen shows loading itself above. Choosing an item closes
                        // the menu before the selection event is sent.
                        OrganizationDropdown(
                            selectedOrganization = uiState.availableOrganizationsWithIds
                                .find { it.id == uiState.selectedOrganizationId },
                            organizations = uiState.availableOrganizationsWithIds,
                            isExpanded = isDropdownExpanded,
                            isLoading = false,
                            isError = false,
                            errorText = null,
                            onExpandChange = { isDropdownExpanded = it },
                            onOrganizationSelected = {
                                isDropdownExpanded = false
                                viewModel.onEvent(AllEmployeesEvent.SelectOrganization(it.id))
                            }
                        )
                    }
                    // Read once so that the count, the keys and the content types below all
                    // describe the same list.
                    val employees = uiState.employees
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Rows are keyed by employee id, so a row keeps its state when the list
                        // changes. Keys must be unique: two employees with the same id would make
                        // LazyColumn throw.
                        items(
                            count = employees.size,
                            key = EmployeeItemKey({ _, employee -> employee.id }, employees),
                            contentType = EmployeeContentType(employees)
                        ) { index ->
                            EmployeeItemContent(employees, index) {
                                // The tapped employee goes to the view model; onEmployeeClick is
                                // reached only through the side-effect collector.
                                viewModel.onEvent(AllEmployeesEvent.EditEmployee(it))
                            }
                        }
                    }
                }
            }
        }
    }
}
