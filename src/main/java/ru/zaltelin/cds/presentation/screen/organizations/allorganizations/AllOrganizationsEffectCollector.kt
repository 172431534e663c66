/*
 * Turns each side effect from the organizations view model into a screen action: back navigation,
 * a snackbar, or opening the editor for an organization id. The screen passes one instance to the
 * side-effect flow's collect, so emit runs once per effect, in order.
 */
package ru.zaltelin.cds.presentation.screen.organizations.allorganizations

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector
import ru.zaltelin.cds.presentation.screen.organizations.contract.OrganizationsSideEffect

internal class AllOrganizationsEffectCollector(
    private val onNavigateBack: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val onEditOrganization: (String) -> Unit
): FlowCollector<OrganizationsSideEffect> {
    override suspend fun emit(value: OrganizationsSideEffect) {
        when (value) {
            is OrganizationsSideEffect.NavigateBack -> onNavigateBack()
            is OrganizationsSideEffect.ShowSnackbar -> snackbarHostState.showSnackbar(value.message)
            is OrganizationsSideEffect.NavigateToOrganizationEdit -> onEditOrganization(value.organizationId)
            is OrganizationsSideEffect.ConnectToOrganization -> TODO()
            // Deletion is asked for only from the connect screen.
            is OrganizationsSideEffect.DeleteOrganization -> Unit
        }
    }

}
