/*
 * Lists each user action the edit-employee screen sends to EditEmployeeViewModel.onEvent, some
 * carrying the data the action needs. Because the interface is sealed, a when over it can be
 * exhaustive.
 */
package ru.zaltelin.cds.presentation.screen.editemployee

import ru.zaltelin.cds.domain.model.organization.OrganizationUi

sealed interface EditEmployeeEvent {
    data class AcceptConnectionRequest(val organizationId: String) : EditEmployeeEvent
    object RejectConnectionRequest : EditEmployeeEvent
    data class LicenseSelected(val license: String, val licenseType: Int) : EditEmployeeEvent
    data class LicenseDropdownExpandedChanged(val isExpanded: Boolean) : EditEmployeeEvent
    data class OrganizationTransferSelected(val organization: OrganizationUi) : EditEmployeeEvent
    data class OrganizationTransferDropdownExpandedChanged(val isExpanded: Boolean) : EditEmployeeEvent
    object TransferToAnotherOrganization : EditEmployeeEvent
    object AddToAnotherOrganization : EditEmployeeEvent
    object DeleteFromAnotherOrganization : EditEmployeeEvent
    /**
     * These are declared as data object, unlike the plain objects here, so their toString prints
     * the type name. Equality is the same single instance either way.
     */
    data object AcceptClicked : EditEmployeeEvent
    data object RejectClicked : EditEmployeeEvent
    object CancelClicked : EditEmployeeEvent
}
