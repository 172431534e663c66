/*
 * User actions the all-employees screen can send; the two data classes carry the chosen employee
 * or organization string.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import ru.zaltelin.cds.domain.model.employee.Employee

sealed interface AllEmployeesEvent {
    data object NavigateBack : AllEmployeesEvent
    data object LoadData : AllEmployeesEvent
    data object ShowInfo : AllEmployeesEvent

    data class EditEmployee(val employee: Employee) : AllEmployeesEvent
    data class SelectOrganization(val organization: String) : AllEmployeesEvent
}
