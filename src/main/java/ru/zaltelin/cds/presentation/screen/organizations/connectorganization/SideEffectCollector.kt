/*
 * Turns each side effect emitted by the organizations view model into an action on this screen.
 * Navigating back and snackbars are handled directly. Connect and delete effects store the
 * organization in the screen's shared state and then raise the dialog flag, which makes the screen
 * show its confirmation dialog.
 */
package ru.zaltelin.cds.presentation.screen.organizations.connectorganization

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsSideEffect

internal class SideEffectCollector(
    private val onNavigateBack: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val organization: MutableState<Organization>,
    private val showConnectionDialog: MutableState<Boolean>,
) : FlowCollector<OrganizationsSideEffect> {
    override suspend fun emit(
        effect: OrganizationsSideEffect
    ) {
        when (effect) {
            is OrganizationsSideEffect.NavigateBack -> {
                onNavigateBack()
                // Nothing else runs after navigating back for this effect.
                return
            }
            is OrganizationsSideEffect.ShowSnackbar -> {
                // showSnackbar suspends until the snackbar is dismissed, so effects emitted later
                // wait their turn.
                snackbarHostState.showSnackbar(effect.message)
            }
            is OrganizationsSideEffect.ConnectToOrganization -> {
                // The organization is stored before the flag is raised, so the dialog opens with
                // this organization.
                organization.value = effect.organization
                showConnectionDialog.value = true
            }
            is OrganizationsSideEffect.DeleteOrganization -> {
                organization.value = effect.organization
                showConnectionDialog.value = true
            }
            // Editing is offered only on the all-organizations screen.
            is OrganizationsSideEffect.NavigateToOrganizationEdit -> Unit
        }
    }
}
