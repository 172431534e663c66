/*
 * Shows the list of organizations the user can connect to, with search, and a confirmation dialog
 * for access actions. User input goes to OrganizationsViewModel as OrganizationsEvent values, and
 * the list is drawn from its uiState. The view model's sideEffects are passed to
 * SideEffectCollector, which writes into two MutableState holders that this screen also reads. One
 * holds the selected organization and the other holds the dialog flag, so an effect can open
 * ConnectedInfoDialog for a given organization.
 */
package ru.zaltelin.cds.presentation.screen.organizations.connectorganization

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import ru.zaltelin.cds.R
import ru.zaltelin.cds.domain.model.organization.AccessAction
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.presentation.components.MonstrOutlinedButton
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.screen.organizations.components.OrganizationsScaffold
import ru.zaltelin.cds.presentation.screen.organizations.components.OrganizationsTable
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsEvent
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsViewModel

/**
 * Back navigation is never called directly. The back arrow sends NavigateBack to the view model,
 * and onNavigateBack runs only when the matching side effect comes back through the collector.
 */
@Composable
fun ConnectToOrganizationScreen(
    onNavigateBack: () -> Unit,
    snackbarHostState: SnackbarHostState,
    viewModel: OrganizationsViewModel,
) {
    // The holder is kept as a MutableState object, not only as a delegated var, because
    // SideEffectCollector needs the object itself to set the flag from outside this composable.
    val connectionDialogState = remember { mutableStateOf(false) }
    var showConnectionDialog by connectionDialogState
    // Starts with a placeholder organization whose name is "" and whose accessAction is left at
    // its default. The dialog can only show it after a side effect has replaced it.
    val organizationState = remember { mutableStateOf(Organization(name = "")) }
    var selectedOrganization by organizationState
    // Search visibility is local UI state only. The query text itself lives in uiState and changes
    // only through Search and ClearSearch events.
    var searchVisible by remember { mutableStateOf(false) }
    val uiState by viewModel.uiState.collectAsState()
    val pageTitle = stringResource(R.string.connect_to_organization_title)

    // The Unit key starts this collection once, when the screen enters composition, and keeps it
    // across recompositions. It is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        viewModel.sideEffects.collect(
            SideEffectCollector(
                onNavigateBack = onNavigateBack,
                snackbarHostState = snackbarHostState,
                organization = organizationState,
                showConnectionDialog = connectionDialogState
            )
        )
    }

    OrganizationsScaffold(
        title = pageTitle,
        isSearchActive = searchVisible,
        searchQuery = uiState.searchQuery,
        onSearchQueryChange = { viewModel.onEvent(OrganizationsEvent.Search(it)) },
        onToggleSearch = { searchVisible = it },
        onCancelSearch = {
            searchVisible = false
            viewModel.onEvent(OrganizationsEvent.ClearSearch)
        },
        onNavigateBack = { viewModel.onEvent(OrganizationsEvent.NavigateBack) },
    ) {
        // The table's generic edit action is relabelled here as "connect". The rows come from
        // filteredOrganizations, so they reflect the current search query.
        OrganizationsTable(
            organizations = uiState.filteredOrganizations,
            isLoading = uiState.isLoading,
            isSearchActive = uiState.isSearchActive,
            searchQuery = uiState.searchQuery,
            editLabel = stringResource(R.string.connect),
            editIcon = painterResource(R.drawable.ix_connector),
            editContentDescription = stringResource(R.string.connect),
            onEditOrganization = { organization->
                when(organization.accessAction) {
                    // DELETE is sent as a request event, while CONNECTING and DISCONNECTING send
                    // ActionToOrganization straight away.
                    AccessAction.DELETE-> viewModel.onEvent(OrganizationsEvent.RequestActionToOrganization(organization))
                    AccessAction.CONNECTING -> viewModel.onEvent(OrganizationsEvent.ActionToOrganization(organization))
                    AccessAction.DISCONNECTING -> viewModel.onEvent(OrganizationsEvent.ActionToOrganization(organization))
                    null -> TODO()
                }
            },
            emptyMessage = stringResource(R.string.no_organizations_to_connect),
            false,
        )
    }

//--------------------------
//  Show Organization Connection Dialog.
//--------------------------
    if (showConnectionDialog) {
        // The dialog shows whichever organization the collector stored last. Its remove action
        // sends ActionToOrganization for that same organization.
        ConnectedInfoDialog(
            organization = selectedOrganization,
            onDismiss = { showConnectionDialog = false },
            onRemove = {viewModel.onEvent(OrganizationsEvent.ActionToOrganization(selectedOrganization))}
        )
    }
}

// --- Confirmation DialogBox for an Organization access action ---
@Composable
fun ConnectedInfoDialog(
    organization: Organization,
    onDismiss: () -> Unit,
    onRemove: (()->Unit)? = null,
) {
    // Tapping outside the dialog or pressing back calls onDismiss, the same callback as the OK
    // button, which clears the flag.
    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = when(organization.accessAction) {
                        AccessAction.DELETE-> stringResource(R.string.dialog_title_delete)
                        AccessAction.CONNECTING -> stringResource(R.string.dialog_title_connect)
                        AccessAction.DISCONNECTING -> stringResource(R.string.dialog_title_disconnect)
                        null -> ""
                    },
                    style = MaterialTheme.typography.headlineSmall,
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = when(organization.accessAction) {
                        AccessAction.DELETE-> stringResource(R.string.dialog_message_delete)
                        AccessAction.CONNECTING -> stringResource(R.string.dialog_message_connect, organization.name)
                        AccessAction.DISCONNECTING -> stringResource(R.string.dialog_message_disconnect, organization.name)
                        null -> ""
                    },
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(24.dp))
                Row {
                    // The confirming button appears only for DELETE. For every other action the
                    // dialog is informational and has just the OK button.
                    if(organization.accessAction == AccessAction.DELETE) {
                        // The click uses a safe call, so when onRemove is left at its null
                        // default, pressing this button does nothing.
                        MonstrOutlinedButton(
                            text = stringResource(R.string.button_yes_delete),
                            modifier = Modifier.width(90.dp),
                            onClick = { onRemove?.invoke() }
                        )

                        Spacer(modifier = Modifier.width(8.dp))
                    }

                    MonstrPrimaryButton(
                        text = stringResource(R.string.button_ok),
                        onClick = onDismiss,
                        modifier = Modifier.width(90.dp)
                    )
                }
            }
        }
    }
}
