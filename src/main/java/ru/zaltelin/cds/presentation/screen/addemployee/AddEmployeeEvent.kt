/*
 * Lists every action the add-employee screen can report: query edits, employee and organization
 * picks, dropdown opening, add, cancel and error dismissal.
 */
package ru.zaltelin.cds.presentation.screen.addemployee

import ru.zaltelin.cds.domain.model.employee.EmployeeSearch
import ru.zaltelin.cds.domain.model.employee.Organization

sealed interface AddEmployeeEvent {
    data class EmployeeQueryChanged(val query: String) : AddEmployeeEvent
    data class EmployeeDropdownExpandedChanged(val expanded: Boolean) : AddEmployeeEvent
    data class EmployeeSelected(val employee: EmployeeSearch) : AddEmployeeEvent
    /**
     * Sets the second dropdown's expanded flag explicitly, while ToggleDropdown carries no value,
     * so the receiver must flip the flag itself.
     */
    data class DropdownExpandedChanged(val expanded: Boolean) : AddEmployeeEvent
    data object ToggleDropdown : AddEmployeeEvent
    data class OrganizationSelected(val organization: Organization) : AddEmployeeEvent
    data object AddClicked : AddEmployeeEvent
    data object CancelClicked : AddEmployeeEvent

    data object DismissError : AddEmployeeEvent
}
