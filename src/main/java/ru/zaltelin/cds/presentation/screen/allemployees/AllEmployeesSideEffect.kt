/*
 * One-off effects for the all-employees screen; edit navigation carries both an employee id and an
 * organization id.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface AllEmployeesSideEffect : UISideEffects {
    object NavigateBack : AllEmployeesSideEffect
    data class ShowSnackbar(val message: String) : AllEmployeesSideEffect
    data class NavigateToEmployeeEdit(
        val employeeId: String,
        val organizationId: String
    ) : AllEmployeesSideEffect
}
