/*
 * Shows all organizations in a searchable table inside the shared scaffold, reading the view
 * model's UI state and sending user actions to it as events. Back and edit taps go to the view
 * model, not straight to the callbacks; the callbacks run only when a matching side effect returns
 * through AllOrganizationsEffectCollector.
 */
package ru.zaltelin.cds.presentation.screen.organizations.allorganizations

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.screen.organizations.components.OrganizationsScaffold
import ru.zaltelin.cds.presentation.screen.organizations.components.OrganizationsTable
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsEvent
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsViewModel

@Composable
fun AllOrganizationsScreen(
    onNavigateBack: () -> Unit,
    onEditOrganization: (String) -> Unit,
    snackbarHostState: SnackbarHostState,
    viewModel: OrganizationsViewModel
) {

    // Whether the search field is open is kept only here, while the table reads isSearchActive
    // from the view model state instead.
    var isSearchActive by remember { mutableStateOf(false) }

    val state by viewModel.uiState.collectAsState()
    // Keyed on the view model, so collection restarts only when that instance changes and stops
    // when the screen leaves composition; the collector keeps the callbacks captured at launch.
    LaunchedEffect(viewModel) {
        viewModel.sideEffects.collect(
            AllOrganizationsEffectCollector(
                onNavigateBack,
                snackbarHostState,
                onEditOrganization
            )
        )
    }

    OrganizationsScaffold(
        title = stringResource(R.string.all_organizations_title),
        isSearchActive = isSearchActive,
        searchQuery = state.searchQuery,
        onSearchQueryChange = { viewModel.onEvent(OrganizationsEvent.LocalSearch(it)) },
        onToggleSearch = { isSearchActive = it },
        onCancelSearch = {
            isSearchActive = false
            viewModel.onEvent(OrganizationsEvent.ClearSearch)
        },
        onNavigateBack = { viewModel.onEvent(OrganizationsEvent.NavigateBack) }
    ) {
        // Rows come from filteredOrganizations, which the LocalSearch and ClearSearch events sent
        // above are meant to update.
        OrganizationsTable(
            organizations = state.filteredOrganizations,
            isLoading = state.isLoading,
            isSearchActive = state.isSearchActive,
            searchQuery = state.searchQuery,
            editLabel = stringResource(R.string.edit),
            editIcon = painterResource(R.drawable.ic_edit),
            editContentDescription = stringResource(R.string.edit),
            onEditOrganization = { viewModel.onEvent(OrganizationsEvent.EditOrganization(it)) },
            emptyMessage = stringResource(R.string.no_organizations),
            showActiveColumn = true
        )
    }
}
