/*
 * Holds the add-employee form state: employee and organization pickers, each with query, options,
 * selection, loading, dropdown and error fields, plus screen-wide loading and error. Validity
 * comes only from the two selections.
 */
package ru.zaltelin.cds.presentation.screen.addemployee

import ru.zaltelin.cds.domain.model.employee.EmployeeSearch
import ru.zaltelin.cds.domain.model.employee.Organization
import ru.zaltelin.cds.presentation.LoadableState

data class AddEmployeeUiState(
    val employeeQuery: String = "",
    val employeeSearchResults: List<EmployeeSearch> = emptyList(),
    val selectedEmployee: EmployeeSearch? = null,
    val isEmployeeSearching: Boolean = false,
    val isEmployeeDropdownExpanded: Boolean = false,
    val employeeError: String? = null,

    val organizationQuery: String = "",
    val organizations: List<Organization> = emptyList(),
    val selectedOrganization: Organization? = null,
    val selectedOrganizationId: String? = null,
    val isOrganizationsLoading: Boolean = false,
    val organizationError: String? = null,
    val isOrganizationDropdownExpanded: Boolean = false,

    override val isLoading: Boolean = false,
    val error: String? = null
) : LoadableState {

    /**
     * Typed text in employeeQuery alone never counts; an employee must be selected.
     */
    val isFullNameValid: Boolean get() = selectedEmployee != null

    /**
     * Checks selectedOrganization, not selectedOrganizationId, so an id alone leaves this false.
     */
    val isOrganizationValid: Boolean get() = selectedOrganization != null

    val isFormValid: Boolean get() = isFullNameValid && isOrganizationValid

    /**
     * Copies with only isLoading changed, keeping all other fields.
     */
    override fun withLoading(isLoading: Boolean): AddEmployeeUiState = copy(isLoading = isLoading)
}
