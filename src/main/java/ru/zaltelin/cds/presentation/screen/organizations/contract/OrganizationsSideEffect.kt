/*
 * Lists the one-off effects the organizations screen can emit, as distinct from its persistent UI
 * state. Each effect is a UISideEffects, so shared presentation code can accept any of them.
 */
package ru.zaltelin.cds.presentation.screen.organizations.contract

import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.presentation.UISideEffects

sealed interface OrganizationsSideEffect : UISideEffects {
    
    data class ConnectToOrganization(
        val organization: Organization,
    ) : OrganizationsSideEffect
    
    data class DeleteOrganization(
        val organization: Organization,
    ) : OrganizationsSideEffect
    
    /**
     * Carries only the id string, not the whole Organization the other effects carry.
     */
    data class NavigateToOrganizationEdit(val organizationId: String) : OrganizationsSideEffect
    
    data class ShowSnackbar(val message: String) : OrganizationsSideEffect
    
    /**
     * A plain object, so it is a single instance, but it lacks the readable toString that data
     * objects get.
     */
    object NavigateBack : OrganizationsSideEffect
}
