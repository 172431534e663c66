/*
 * Drives the screen for editing one employee inside one organization, both chosen by the
 * "organizationId" and "employeeId" arguments in the SavedStateHandle. On creation it loads the
 * organization list, fills the header, transfer list and connection-request fields of
 * EditEmployeeUiState, and only then loads the employee's license. onEvent turns dropdown and
 * selection events into state updates, and turns button events into use-case calls. Each call ends
 * with either NavigateBackWithResult carrying the server message or a ShowSnackbar effect. The
 * licenseType and selectedTransferOrganizationId fields keep the user's choices so that the action
 * methods can read them later.
 */
package ru.zaltelin.cds.presentation.screen.editemployee

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.model.employee.LicenseType
import ru.zaltelin.cds.domain.model.organization.OrganizationUi
import ru.zaltelin.cds.domain.usecase.employee.GetEmployeeUseCase
import ru.zaltelin.cds.domain.usecase.employee.GetEmployeesUseCase
import ru.zaltelin.cds.domain.usecase.employee.SaveEmployeeUseCase
import ru.zaltelin.cds.domain.usecase.organization.AddEmployeeToOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.ApproveOrganizationConnectionUseCase
import ru.zaltelin.cds.domain.usecase.organization.CancelOrganizationConnectionUseCase
import ru.zaltelin.cds.domain.usecase.organization.DeleteEmployeeFromOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.TransferOrganizationUseCase
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getEditEmployee

/**
 * The constructor reads the navigation arguments once. The use cases are called only from the
 * private methods below, and each method is started by loadData, loadLicense or onEvent.
 */
class EditEmployeeViewModel(
    savedStateHandle: SavedStateHandle,
    private val stringProvider: StringProvider,
    private val getEmployeesUseCase: GetEmployeesUseCase,
    private val getEmployeeUseCase: GetEmployeeUseCase,
    private val saveEmployeeUseCase: SaveEmployeeUseCase,
    private val approveOrganizationConnectionUseCase: ApproveOrganizationConnectionUseCase,
    private val cancelOrganizationConnectionUseCase: CancelOrganizationConnectionUseCase,
    private val transferOrganizationUseCase: TransferOrganizationUseCase,
    private val addEmployeeToOrganizationUseCase: AddEmployeeToOrganizationUseCase,
    private val deleteEmployeeFromOrganizationUseCase: DeleteEmployeeFromOrganizationUseCase,
) : BaseViewModel<EditEmployeeUiState, EditEmployeeSideEffect>() {

    /**
     * Either id may be null when the argument is absent. The methods that need an id return early
     * without sending any effect in that case.
     */
    private val organizationId = savedStateHandle.get<String>("organizationId")
    private val employeeId = savedStateHandle.get<String>("employeeId")

    /**
     * This is the raw license code that changeLicenseStatus sends. It is set by a successful
     * loadLicense and again by LicenseSelected. While it is null, Accept and Reject do nothing.
     */
    private var licenseType: Int? = null
    /**
     * This copies the id kept in state. The add, transfer and delete actions read this field, not
     * the state, and stay inert until a target has been picked.
     */
    private var selectedTransferOrganizationId: String? = null


    /**
     * The first state is built from stringProvider alone. It is filled in later by loadData and
     * loadLicense.
     */
    override val _uiState: MutableStateFlow<EditEmployeeUiState> =
        MutableStateFlow(EditEmployeeUiState(stringProvider))

    init {
        // Loading starts as soon as the ViewModel is created, so the screen needs no separate load
        // event.
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {

            execute {
                // The use case returns organizations, and each one carries its own employee list.
                // The selectedOrganization value is actually an employee. It is the one whose id
                // equals employeeId, searched only within the organization whose id equals
                // organizationId, so it is null when either id is null or has no match.
                getEmployeesUseCase()
            }.onSuccess { employees ->
                val selectedOrganization = employees
                    .filter { it.id == organizationId }
                    .asSequence()
                    .flatMap { it.employees.asSequence() }
                    .firstOrNull { it.id == employeeId }
                // Organizations with no employees are dropped, both from the transfer list and
                // from the lookup on the next line.
                val organizations = employees.filter { organization ->
                    organization.employees.isNotEmpty()
                }

                // This is null when organizationId is missing or names an organization with no
                // employees. In that case organizationUi gets blank id and name, and
                // selectedOrganizationId stays null.
                val organization = organizations.firstOrNull { it.id == organizationId }
                val organizationUi = OrganizationUi(
                    id = organization?.id ?: "",
                    name = organization?.name ?: ""
                )
                // The header is built only when both the organization and the employee were found.
                // It joins the getEditEmployee text, the organization name and the employee's
                // fullName with single spaces; otherwise the title is left blank.
                val subtitle =
                    if (organization != null && selectedOrganization != null) "${getEditEmployee(
                        stringProvider
                    )} ${organization.name} ${selectedOrganization.fullName}" else ""
                // This is the type of the employee's availableOrganizations entry for the current
                // organization. It is null when there is no employee or no matching entry, and
                // then the two default words below are kept.
                val organizationAvailable =
                    selectedOrganization?.availableOrganizations?.find { it.id == organizationId }?.type
                var statusText = "подключение"
                var confirmTitle = "перевода"
                // A matching entry overrides both words. A type of 2 picks the first branch of
                // each when, and any other type picks the second branch. So a found entry of type
                // 5 replaces the confirmTitle default with the second-branch word.
                organizationAvailable?.let { type ->
                    statusText = when (type) {
                        2 -> "отключение"
                        else -> "подключение"
                    }
                    confirmTitle = when (type) {
                        2 -> "отключения"
                        else -> "подключения"
                    }
                }
                // The state takes the organization's name, the employee and the derived header
                // texts in a single update. showConnectionRequest is true only when hasRequest is
                // exactly true, so a missing employee hides the request.
                updateState { state ->
                    state.copy(
                        organizations = organizations.map {
                            // Only id and name go to the transfer dropdown, and the order of the
                            // loaded list is kept.
                            OrganizationUi(
                                id = it.id,
                                name = it.name
                            )
                        },
                        selectedOrganizationId = organization?.id,
                        title = subtitle,
                        titleAction = statusText,
                        titleActionSecond = confirmTitle,
                        selectedEmployee = selectedOrganization,
                        showConnectionRequest = selectedOrganization?.hasRequest == true,
                        pendingOrganizationName = organization?.name,
                        selectedEmployeeId = selectedOrganization?.id,
                        selectedOrganization = organizationUi,
                    )

                }
                // The license request starts only after the list loads successfully. isLoading and
                // isInitialDataLoaded are set only inside loadLicense.
                loadLicense()
            }.onFailure { error ->
                sendEffect(
                    EditEmployeeSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка загрузки организаций"
                    )
                )
            }
        }

    }

    /**
     * Loading ends here in both branches that succeed. With no employeeId, loading is marked
     * finished at once and no license request is made.
     */
    private fun loadLicense() {
        val safeEmployeeId = employeeId
        if (safeEmployeeId == null) {
            updateState { it.copy(isLoading = false, isInitialDataLoaded = true) }
            return
        }
        viewModelScope.launch {
            execute {
                getEmployeeUseCase(safeEmployeeId)
            }.onSuccess { employee ->
                licenseType = employee.licenseType
                // The enum is resolved from the code, and its display name comes from
                // stringProvider. The same enum is stored in state as licenseType.
                val displayName = LicenseType.fromValue(employee.licenseType)
                    .getDisplayName(stringProvider)
                updateState {
                    it.copy(
                        license = displayName,
                        licenseType = LicenseType.fromValue(employee.licenseType),
                        isLoading = false,
                        isInitialDataLoaded = true
                    )
                }
            }.onFailure { error ->
                sendEffect(
                    EditEmployeeSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка загрузки сотрудника"
                    )
                )
            }
        }
    }

    fun onEvent(event: EditEmployeeEvent) {
        when (event) {
            is EditEmployeeEvent.LicenseDropdownExpandedChanged -> {
                // This only toggles the license menu and starts no request.
                updateState { it.copy(isLicenseDropdownExpanded = event.isExpanded) }
            }

            is EditEmployeeEvent.LicenseSelected -> {
                // The field takes the code carried by the event. The state's licenseType enum,
                // however, is resolved from the display text, so the two come from different parts
                // of the event.
                licenseType = event.licenseType
                updateState {
                    it.copy(
                        license = event.license,
                        licenseType = LicenseType.fromDisplayName(
                            stringProvider,
                            event.license
                        ),
                        isLicenseDropdownExpanded = false
                    )
                }

            }

            // Both buttons end in changeLicenseStatus, which saves whatever license code is
            // currently stored.
            EditEmployeeEvent.AcceptClicked,
            EditEmployeeEvent.RejectClicked -> {
                changeLicenseStatus()
            }

            is EditEmployeeEvent.OrganizationTransferDropdownExpandedChanged -> {
                updateState { it.copy(isOrganizationTransferDropdownExpanded = event.isExpanded) }
            }

            is EditEmployeeEvent.OrganizationTransferSelected -> {
                // The field is set alongside the state, because the add, transfer and delete
                // actions read the field.
                selectedTransferOrganizationId = event.organization.id
                updateState {
                    it.copy(
                        selectedTransferOrganization = event.organization,
                        selectedTransferOrganizationId = event.organization.id,
                        isOrganizationTransferDropdownExpanded = false
                    )
                }
            }

            is EditEmployeeEvent.AcceptConnectionRequest -> {
                // Approve and cancel use the navigation ids, not the transfer selection.
                approveOrganizationConnection()
            }

            EditEmployeeEvent.RejectConnectionRequest -> {
                cancelOrganizationConnection()
            }

            EditEmployeeEvent.AddToAnotherOrganization -> {
                addToAnotherOrganization()
            }

            EditEmployeeEvent.TransferToAnotherOrganization -> {
                transferToAnotherOrganization()
            }

            EditEmployeeEvent.DeleteFromAnotherOrganization -> {
                deleteFromAnotherOrganization()
            }

            EditEmployeeEvent.CancelClicked -> {
                navigateBack()
            }
        }
    }

    private fun transferToAnotherOrganization() {
        // The employee id comes from state, which is filled by loadData. The method does nothing
        // before the employee is found or before a transfer target is chosen.
        val employeeId = _uiState.value.selectedEmployeeId ?: return
        val targetOrgId = selectedTransferOrganizationId ?: return

        viewModelScope.launch {
            // Unlike the other actions, transfer collects a DataState flow. Loading turns on
            // isLoading, Success navigates back with the message or a fallback text, Error shows a
            // snackbar, and PartialSuccess and Idle are ignored.
            transferOrganizationUseCase(employeeId, targetOrgId).collect { state ->
                when (state) {
                    is DataState.Loading -> updateState { it.copy(isLoading = true) }
                    is DataState.Success -> {
                        sendEffect(
                            EditEmployeeSideEffect.NavigateBackWithResult(
                                state.data.message ?: "Ошибка переноса"
                            )
                        )
                    }

                    is DataState.Error -> {
                        sendEffect(
                            EditEmployeeSideEffect.ShowSnackbar(
                                state.message ?: "Ошибка переноса"
                            )
                        )
                    }

                    is DataState.PartialSuccess, DataState.Idle -> {}
                }
            }
        }
    }

    private fun addToAnotherOrganization() {
        val employeeId = _uiState.value.selectedEmployeeId ?: return
        val targetOrgId = selectedTransferOrganizationId ?: return

        viewModelScope.launch {

            // The result of execute is handled with onSuccess and onFailure. Success returns to
            // the previous screen with the server message or a fallback text.
            execute {
                addEmployeeToOrganizationUseCase(employeeId, targetOrgId)
            }.onSuccess { response ->
                sendEffect(
                    EditEmployeeSideEffect.NavigateBackWithResult(
                        response.message ?: "Ошибка добавления в организацию"
                    )
                )
            }.onFailure { error ->
                sendEffect(
                    EditEmployeeSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка добавления в организацию"
                    )
                )
            }
        }
    }

    private fun deleteFromAnotherOrganization() {
        val employeeId = _uiState.value.selectedEmployeeId ?: return
        val targetOrgId = selectedTransferOrganizationId ?: return

        viewModelScope.launch {

            execute {
                deleteEmployeeFromOrganizationUseCase(employeeId, targetOrgId)
            }.onSuccess {
                sendEffect(
                    EditEmployeeSideEffect.NavigateBackWithResult(
                        ""
                    )
                )
            }.onFailure { error ->
                sendEffect(
                    EditEmployeeSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка удаления из организации"
                    )
                )
            }
        }
    }

    private fun changeLicenseStatus() {
        // The license code and the navigation employeeId are both required. Unlike the
        // organization actions, this one does not use the selectedEmployeeId from state.
        val selectedLicenseType = licenseType ?: return
        val employeeId = employeeId ?: return
        viewModelScope.launch {

            execute {
                saveEmployeeUseCase(
                    licenseType = selectedLicenseType,
                    employeeId = employeeId
                )
            }.onSuccess { response ->
                sendEffect(
                    EditEmployeeSideEffect.NavigateBackWithResult(
                        response.message ?: "Ошибка обновления лицензии"
                    )
                )
            }.onFailure { error ->
                sendEffect(
                    EditEmployeeSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка обновления лицензии"
                    )
                )
            }
        }
    }

    private fun approveOrganizationConnection() {
        // The shadowing locals copy the nullable fields after a null check, so non-null values are
        // passed to the use case inside the coroutine.
        val employeeId = this.employeeId ?: return
        val organizationId = this.organizationId ?: return
        viewModelScope.launch {

            execute {
                approveOrganizationConnectionUseCase(
                    employeeId = employeeId,
                    organizationId = organizationId
                )
            }.onSuccess { response ->
                sendEffect(
                    EditEmployeeSideEffect.NavigateBackWithResult(
                        response.message ?: "Ошибка"
                    )
                )
            }.onFailure { error ->
                sendEffect(
                    EditEmployeeSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка подтверждения"
                    )
                )
            }
        }
    }

    private fun cancelOrganizationConnection() {
        val employeeId = this.employeeId ?: return
        val organizationId = this.organizationId ?: return

        viewModelScope.launch {

            execute {
                // This mirrors approveOrganizationConnection, with the same ids and effects but a
                // different failure text.
                cancelOrganizationConnectionUseCase(
                    employeeId = employeeId,
                    organizationId = organizationId
                )
            }.onSuccess { response ->
                sendEffect(
                    EditEmployeeSideEffect.NavigateBackWithResult(
                        response.message ?: "Ошибка"
                    )
                )
            }.onFailure { error ->
                sendEffect(
                    EditEmployeeSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка отмены"
                    )
                )
            }
        }
    }

    private fun navigateBack() {
        // The effect is sent from a coroutine, as every other sendEffect call in this ViewModel
        // is.
        viewModelScope.launch {
            sendEffect(EditEmployeeSideEffect.NavigateBack)
        }
    }

}
