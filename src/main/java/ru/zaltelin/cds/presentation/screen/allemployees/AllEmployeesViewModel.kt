/*
 * Loads the organizations with their employees, shows the employees of one selected organization,
 * and sends navigation and snackbar effects through BaseViewModel. Construction triggers the first
 * load, and onEvent routes UI events to private handlers. loadData gives each organization a
 * generated id and stores the list in the UI state. selectOrganization reads that stored list, so
 * a selection finds nothing until a load has succeeded. Both paths set showConnectionWarning only
 * when the shown organization has no employee with hasRequest while another organization does.
 */
package ru.zaltelin.cds.presentation.screen.allemployees

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.employee.Employee
import ru.zaltelin.cds.domain.model.employee.Organization
import ru.zaltelin.cds.domain.usecase.employee.GetEmployeesUseCase
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class AllEmployeesViewModel(
    private val getEmployeesUseCase: GetEmployeesUseCase
) : BaseViewModel<AllEmployeesUiState, AllEmployeesSideEffect>() {

    /**
     * Overrides the state holder that BaseViewModel exposes. Each handler changes it through
     * update with copy, so fields a handler does not set keep their values.
     */
    override val _uiState = MutableStateFlow(AllEmployeesUiState())
    private var allOrganizations: List<Organization> = emptyList()

    init {
        // Starts loading at construction, so the screen doesn't have to send LoadData first.
        onEvent(AllEmployeesEvent.LoadData)
    }

    fun onEvent(event: AllEmployeesEvent) {
        when (event) {
            AllEmployeesEvent.LoadData -> loadData()
            is AllEmployeesEvent.SelectOrganization -> selectOrganization(event.organization)
            AllEmployeesEvent.NavigateBack -> navigateBack()
            AllEmployeesEvent.ShowInfo -> showInfo()
            is AllEmployeesEvent.EditEmployee -> editEmployee(event.employee)
        }
    }

    fun loadData() {
        viewModelScope.launch {
            // The use case runs inside execute. Success fills the state. Failure only sends a
            // snackbar, using the error message or a fixed fallback text.
            execute {
                getEmployeesUseCase()
            }.onSuccess { organizations ->
                allOrganizations = organizations

                // Ids are built as name plus position. For example, two organizations both named
                // "Acme" get "Acme_0" and "Acme_1", so selection by id can tell them apart.
                val organizationsWithIds = organizations.mapIndexed { index, org ->
                    // Убедимся, что у каждой организации уникальный ID
                    Organization(
                        id = "${org.name}_$index", // Создаем уникальный ID
                        name = org.name,
                        hasRequest = org.hasRequest, // Сохраняем исходное значение hasRequest
                        employees = org.employees
                    )
                }

                // If the use case returns no organizations, this is null. The state then gets an
                // empty employee list, empty name and id strings, and no warning.
                val firstOrg = organizationsWithIds.firstOrNull()

                // Вычисляем hasRequest для текущей организации
                val currentOrgHasRequest = firstOrg?.employees?.any { it.hasRequest } ?: false

                // Вычисляем hasAnyRequest - есть ли активные запросы в других организациях
                val hasAnyRequestInOtherOrgs = organizationsWithIds
                    .filter { it.id != firstOrg?.id }
                    .any { org ->
                        org.employees.any { it.hasRequest }
                    }

                // hasAnyRequest показывает, есть ли активные запросы в других организациях
                // (если в текущей организации нет запросов, но есть в других)
                val hasAnyRequest = !currentOrgHasRequest && hasAnyRequestInOtherOrgs

                // Обновляем состояние с данными
                _uiState.update { state ->
                    state.copy(
                        employees = firstOrg?.employees ?: emptyList(),
                        selectedOrganization = firstOrg?.name ?: "",
                        availableOrganizations = organizationsWithIds.map { it.name },
                        availableOrganizationsWithIds = organizationsWithIds,
                        selectedOrganizationId = firstOrg?.id ?: "",
                        isLoading = false,
                        showConnectionWarning = hasAnyRequest
                    )
                }
            }.onFailure { error ->
                processSideEffect(
                    AllEmployeesSideEffect.ShowSnackbar(error.message ?: "Ошибка загрузки")
                )
            }
        }
    }

    /**
     * The parameter is an id from availableOrganizationsWithIds, not a name. Example: A has
     * requests, B has none, C has requests. Selecting B sets the warning and shows the snackbar.
     * Selecting A clears the warning, but the snackbar still appears because C has requests.
     */
    private fun selectOrganization(orgId: String) {
        val availableOrganizations = _uiState.value.availableOrganizationsWithIds
        // If the id is unknown, the employee list and name become empty, yet the id is still
        // stored as selected.
        val selectedOrg = availableOrganizations.find { it.id == orgId }
        val selectedEmployees = selectedOrg?.employees ?: emptyList()

        // Вычисляем hasRequest для выбранной организации
        val selectedOrgHasRequest = selectedEmployees.any { it.hasRequest }

        // Вычисляем hasAnyRequest - есть ли активные запросы в других организациях
        val hasAnyRequestInOtherOrgs = availableOrganizations
            .filter { it.id != orgId }
            .any { org ->
                org.employees.any { it.hasRequest }
            }

        // hasAnyRequest показывает, есть ли активные запросы в других организациях
        // (если в выбранной организации нет запросов, но есть в других)
        val hasAnyRequest = !selectedOrgHasRequest && hasAnyRequestInOtherOrgs

        _uiState.update { state ->
            state.copy(
                employees = selectedEmployees,
                selectedOrganization = selectedOrg?.name ?: "",
                selectedOrganizationId = orgId,
                showConnectionWarning = hasAnyRequest
            )
        }

        // Если есть запросы в других организациях, показываем предупреждение
        if (hasAnyRequestInOtherOrgs) {
            // This depends only on other organizations, not on the warning flag, so the snackbar
            // can appear while the warning is off.
            processSideEffect(
                AllEmployeesSideEffect.ShowSnackbar("В других организациях есть сотрудники с активными запросами")
            )
        }
    }

    /**
     * Sends the effect from a coroutine in viewModelScope, as do the next two handlers.
     */
    private fun navigateBack() {
        viewModelScope.launch {
            sendEffect(AllEmployeesSideEffect.NavigateBack)
        }
    }

    private fun showInfo() {
        viewModelScope.launch {
            sendEffect(
                AllEmployeesSideEffect.ShowSnackbar(
                    "У вас есть активный запрос на подключение. Для просмотра выберите другую организацию."
                )
            )
        }
    }

    private fun editEmployee(employee: Employee) {
        viewModelScope.launch {
            // An employee without a current organization is sent with an empty organization id.
            sendEffect(AllEmployeesSideEffect.NavigateToEmployeeEdit(employee.id, employee.currentOrganization?.id ?: ""))
        }
    }

    /**
     * Lets the non-suspending success and failure callbacks and selectOrganization send effects by
     * launching a coroutine in viewModelScope.
     */
    private fun processSideEffect(effect: AllEmployeesSideEffect) {
        viewModelScope.launch {
            sendEffect(effect)
        }
    }
}
