/*
 * Declares the closed set of inputs the organizations screen can receive. Because the interface is
 * sealed, a `when` over it can cover every case without an else branch.
 */
package ru.zaltelin.cds.presentation.screen.organizations.contract

import ru.zaltelin.cds.domain.model.organization.Organization

sealed interface OrganizationsEvent {
    data object LoadData : OrganizationsEvent
    
    data class ActionToOrganization(
        val organization: Organization,
    ) : OrganizationsEvent
    
    data class EditOrganization(
        val organization: Organization,
    ) : OrganizationsEvent
    
    data class RequestActionToOrganization(
        val organization: Organization,
    ) : OrganizationsEvent
    
    data object NavigateBack : OrganizationsEvent
    data class Search(val query: String) : OrganizationsEvent
    data class LocalSearch(val query: String) : OrganizationsEvent
    data object ClearSearch : OrganizationsEvent
}
