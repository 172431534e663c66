/*
 * Drives a form that links a chosen employee to a chosen organization. Organizations load once at
 * creation. Typed employee text passes through a debounced query flow into a cancellable search
 * job, and its DataState emissions update the single _uiState. Submission reads the current state,
 * ignores invalid or repeated submits, and reports the outcome as one-off side effects: navigate
 * back on success, a snackbar on failure.
 */
package ru.zaltelin.cds.presentation.screen.addemployee

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.usecase.employee.AddEmployeeUseCase
import ru.zaltelin.cds.domain.usecase.employee.GetEmployeesUseCase
import ru.zaltelin.cds.domain.usecase.employee.SearchEmployeesUseCase
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getSearchError

class AddEmployeeViewModel(
    private val getOrganizationsUseCase: GetEmployeesUseCase,
    private val searchEmployeesUseCase: SearchEmployeesUseCase,
    private val addEmployeeUseCase: AddEmployeeUseCase,
    private val stringProvider: StringProvider
) : BaseViewModel<AddEmployeeUiState, AddEmployeeSideEffect>() {

    /**
     * Starts from a default AddEmployeeUiState; submit reads it back through uiState.value.
     */
    override val _uiState = MutableStateFlow(AddEmployeeUiState())

    /**
     * Holds the running search so that a newer search can cancel it.
     */
    private var searchJob: Job? = null
    /**
     * Kept so that an AddClicked arriving while a submit is still active is ignored.
     */
    private var submitJob: Job? = null
    /**
     * Starts empty, and the length filter drops that value, so no search runs at creation.
     */
    private val employeeSearchQueryFlow = MutableStateFlow("")

    init {
        viewModelScope.launch {
            // Typing "ab" and then "abc" within 300 ms emits only "abc". distinctUntilChanged
            // skips a repeated query, and the filter needs at least two characters, so "a" never
            // searches. collectLatest cancels an unfinished handler when a new query arrives.
            employeeSearchQueryFlow
                .debounce(300)
                .distinctUntilChanged()
                .filter { it.length >= 2 }
                .collectLatest { query ->
                    searchEmployees(query)
                }
        }
        loadOrganizations()
    }

    private fun loadOrganizations() {
        viewModelScope.launch {
            // On failure, isLoading is left unchanged and the snackbar shows the throwable's
            // message or fallback text.
            val result = execute { getOrganizationsUseCase() }
            result.onSuccess { organizations ->
                updateState { it.copy(organizations = organizations, isLoading = false) }
            }.onFailure { throwable ->
                sendEffect(AddEmployeeSideEffect.ShowSnackbar(throwable.message ?: "Ошибка"))
            }
        }
    }

    fun onEvent(event: AddEmployeeEvent) {
        when (event) {
            is AddEmployeeEvent.OrganizationSelected -> updateState {
                it.copy(
                    selectedOrganization = event.organization
                )
            }

            is AddEmployeeEvent.EmployeeQueryChanged -> {
                // Editing the text clears any earlier selection, so the form cannot keep an
                // employee that no longer matches the text. The dropdown opens only for non-empty
                // text.
                updateState {
                    it.copy(
                        employeeQuery = event.query,
                        selectedEmployee = null,
                        isEmployeeDropdownExpanded = event.query.isNotEmpty()
                    )
                }
                // Queries shorter than two characters still update the state but trigger no
                // search, so earlier results stay visible.
                employeeSearchQueryFlow.value = event.query
            }

            is AddEmployeeEvent.EmployeeSelected -> updateState {
                // The name is written only to state and not to employeeSearchQueryFlow, so
                // choosing an employee starts no new search. A null name becomes an empty string.
                it.copy(
                    selectedEmployee = event.employee,
                    employeeQuery = event.employee.name ?: "",
                    isEmployeeDropdownExpanded = false,
                    employeeError = null
                )
            }

            is AddEmployeeEvent.EmployeeDropdownExpandedChanged -> updateState {
                it.copy(isEmployeeDropdownExpanded = event.expanded)
            }

            is AddEmployeeEvent.DropdownExpandedChanged -> updateState {
                it.copy(isOrganizationDropdownExpanded = event.expanded)
            }

            AddEmployeeEvent.AddClicked -> submit()
            AddEmployeeEvent.CancelClicked -> navigateBack()
            AddEmployeeEvent.DismissError -> updateState { it.copy(error = null) }
            AddEmployeeEvent.ToggleDropdown -> updateState { it.copy(isOrganizationDropdownExpanded = !it.isOrganizationDropdownExpanded) }

        }
    }

    private fun searchEmployees(query: String) {
        // Along with collectLatest, this ensures that only one search collects emissions at a
        // time.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchEmployeesUseCase(query).collect { state ->
                when (state) {
                    is DataState.Loading -> updateState { it.copy(isEmployeeSearching = true, employeeError = null) }
                    is DataState.Success -> updateState {
                        it.copy(
                            isEmployeeSearching = false,
                            employeeSearchResults = state.data
                        )
                    }

                    is DataState.Error -> {
                        // Errors that are not ApiException, or that have no message, fall back to
                        // the generic search error text.
                        val error = state.throwable as? ApiException
                        updateState { it.copy(isLoading = false) }
                        updateState {
                            it.copy(
                                isEmployeeSearching = false,
                                employeeError = error?.message ?: getSearchError(stringProvider)
                            )
                        }
                    }

                    // These states change nothing here.
                    DataState.Idle, is DataState.PartialSuccess -> Unit
                }
            }
        }
    }

    private fun submit() {
        val current = uiState.value
        // Both the form check and the active-job check use the state as it is at the time of the
        // click.
        if (!current.isFormValid) return
        if (submitJob?.isActive == true) return
        submitJob = viewModelScope.launch {
            // A missing organization or employee id is sent as an empty string.
            addEmployeeUseCase(
                organizationId = current.selectedOrganization?.id ?: "",
                clientId = current.selectedEmployee?.id ?: ""
            ).collect { state ->
                when (state) {
                    is DataState.Loading -> updateState { it.copy(isLoading = true) }
                    is DataState.Success -> sendEffect(AddEmployeeSideEffect.NavigateBack)
                    is DataState.Error -> {
                        // Resetting isLoading lets the user retry after the snackbar.
                        val error = state.throwable as? ApiException
                        updateState { it.copy(isLoading = false) }
                        sendEffect(AddEmployeeSideEffect.ShowSnackbar(error?.message ?: "Ошибка"))
                    }

                    DataState.Idle, is DataState.PartialSuccess -> Unit
                }
            }
        }
    }

    private fun navigateBack() {
        // Emits the same NavigateBack effect that a successful submit does.
        viewModelScope.launch {
            sendEffect(AddEmployeeSideEffect.NavigateBack)
        }
    }
}
