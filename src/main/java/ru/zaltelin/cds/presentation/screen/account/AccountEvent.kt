/*
 * Lists every user action the account screen can raise. Actions with no data are singleton
 * objects, and data classes carry the identifiers an action needs. Because the interface is
 * sealed, a `when` over it can be checked as exhaustive.
 */
package ru.zaltelin.cds.presentation.screen.account

sealed interface AccountEvent {
    object LoadData : AccountEvent
    object Refresh : AccountEvent
    object DemoWarning : AccountEvent
    object ToggleAutoRenewal : AccountEvent
    object PayLicense : AccountEvent
    object PaymentHistory : AccountEvent
    object DiskUsage : AccountEvent
    object RequestDemo : AccountEvent
    object ConnectOrganization : AccountEvent
    data class SaveOrganizationId(val organizationId: String) : AccountEvent
    object ShowAllOrganizations : AccountEvent
    object AddOrganization : AccountEvent
    data class SelectOrganization(val organizationId: String) : AccountEvent
    object ShowAllEmployees : AccountEvent
    object AddEmployee : AccountEvent
    object ToggleProjects : AccountEvent
    /**
     * The organization id is nullable, so a project can be requested with no organization, while
     * an employee id is always required.
     */
    data class CreateProject(val employeeId: String, val organizationId: String?) : AccountEvent
    data class OpenProject(val projectId: String, val employeeId: String) : AccountEvent
    object ShowHelp : AccountEvent
}
