/*
 * Holds the immutable state of the all-employees screen, covering loading, error, employee list
 * and organization selection; each update returns a new copy.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import ru.zaltelin.cds.domain.model.employee.Employee
import ru.zaltelin.cds.domain.model.employee.Organization
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

/**
 * Organizations appear both as plain names and as Organization objects.
 */
data class AllEmployeesUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,

    val employees: List<Employee> = emptyList(),
    val selectedOrganization: String = "",
    val showConnectionWarning: Boolean = false,
    val availableOrganizations: List<String> = emptyList(),
    val availableOrganizationsWithIds: List<Organization> = emptyList(),
    val selectedOrganizationId: String = ""
) : LoadableState, ErrorableState {
    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)
    /**
     * Keeps isLoading unchanged, so loading must be cleared separately.
     */
    override fun withError(error: StateError) = copy(error = error)
}
