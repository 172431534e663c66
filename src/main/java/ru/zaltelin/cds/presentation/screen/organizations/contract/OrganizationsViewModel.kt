/*
 * Drives an organizations list screen: UI events enter through onEvent, which dispatches them to
 * list loading, local or remote search, navigation effects and the connect, disconnect or delete
 * calls. State changes go through updateState, and one-off UI actions go out through sendEffect.
 * The screen mode read from SavedStateHandle gates what runs: initial loading and editing work
 * only for ALL_ORGANIZATIONS, and connect, disconnect and delete work only for
 * CONNECT_TO_ORGANIZATION. loadData and the remote search share loadJob, so starting one cancels
 * the other. allOrganizations caches the last loaded list for local filtering and for clearing a
 * search.
 */
package ru.zaltelin.cds.presentation.screen.organizations.contract

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.organization.AccessAction
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.domain.usecase.organization.ConnectOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.DeleteOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.DisconnectOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.GetOrganizationsUseCase
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class OrganizationsViewModel(
    private val getOrganizationsUseCase: GetOrganizationsUseCase,
    private val connectToOrganizationUseCase: ConnectOrganizationUseCase,
    private val disconnectFromOrganizationUseCase: DisconnectOrganizationUseCase,
    private val deleteOrganizationUseCase: DeleteOrganizationUseCase,
    savedStateHandle: SavedStateHandle
) : BaseViewModel<OrganizationsUiState, OrganizationsSideEffect>() {

    override val _uiState = MutableStateFlow(OrganizationsUiState())
    private var loadJob: Job? = null
    /**
     * Only loadData writes this cache. Remote search results go to filteredOrganizations only, so
     * searchLocal and clearSearch always work from the last full load.
     */
    private var allOrganizations = emptyList<Organization>()
    /**
     * A missing "screenType" entry falls back to ALL_ORGANIZATIONS. A present value must be the
     * exact name of a ScreenType constant, because valueOf throws IllegalArgumentException
     * otherwise.
     */
    private val screenType: ScreenType = savedStateHandle.get<String>("screenType")
        ?.let { ScreenType.valueOf(it) }
        ?: ScreenType.ALL_ORGANIZATIONS
    /**
     * Passed unchanged as the user argument to the connect and disconnect use cases; delete does
     * not use it.
     */
    private val userId: String = savedStateHandle.get<String>(USER_ID_KEY) ?: ""

    /**
     * This block must stay below the property initializers. Kotlin runs initializers and init
     * blocks in textual order, so moving it up would have loadData read screenType before it is
     * set.
     */
    init {
        onEvent(OrganizationsEvent.LoadData)
    }

    fun onEvent(event: OrganizationsEvent) {
        when (event) {
            OrganizationsEvent.LoadData -> loadData()
            OrganizationsEvent.NavigateBack -> sendEffect(OrganizationsSideEffect.NavigateBack)
            is OrganizationsEvent.Search -> search(event.query)
            is OrganizationsEvent.LocalSearch -> searchLocal(event.query)
            OrganizationsEvent.ClearSearch -> clearSearch()
            is OrganizationsEvent.EditOrganization -> editOrganization(event.organization)
            is OrganizationsEvent.ActionToOrganization -> actionToOrganization(event.organization)
            is OrganizationsEvent.RequestActionToOrganization -> requestAction(event.organization)
        }
    }

    fun loadData() {
        if (screenType != ScreenType.ALL_ORGANIZATIONS) return

        // Cancelling the previous job keeps an older load or remote search from overwriting the
        // newer result.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            execute {
                getOrganizationsUseCase()
            }.onSuccess { orgs ->
                allOrganizations = orgs
                // Both lists are reset to the fresh data, so any filter shown before is replaced
                // by the full list, while searchQuery keeps its old value.
                updateState {
                    it.copy(
                        isLoading = false,
                        organizations = orgs,
                        filteredOrganizations = orgs
                    )
                }
            }.onFailure { error ->
                setLoading(false)
                sendEffect(OrganizationsSideEffect.ShowSnackbar(error.message ?: "Ошибка загрузки"))
            }
        }
    }

    /**
     * Matches by prefix, ignoring case, on name or inn, and a null inn never matches. Example:
     * "ab" keeps "ABC" and an inn starting "ab12" but drops "Cab". A blank query restores the full
     * cached list.
     */
    fun searchLocal(query: String) {
        updateState {
            it.copy(
                isLoading = false,
                searchQuery = query,
                filteredOrganizations = if (query.isBlank()) allOrganizations else
                    allOrganizations.filter { org ->
                        org.name.startsWith(query, ignoreCase = true) ||
                                org.inn?.startsWith(query, ignoreCase = true) == true
                    }
            )
        }
    }

    private fun search(query: String) {
        // This cancel runs before the length check, so even a short query stops an in-flight load
        // or an earlier remote search. On ALL_ORGANIZATIONS this can cancel the initial list load.
        loadJob?.cancel()
        updateState { it.copy(searchQuery = query, isSearchActive = !query.isBlank()) }
        // Remote search starts only once the query is at least 10 characters long
        if (query.length < 10) return

        // Example: "123456789" only updates searchQuery and isSearchActive, while "1234567890"
        // calls getOrganizationsUseCase with the query.
        loadJob = viewModelScope.launch {
            execute {
                getOrganizationsUseCase(query)
            }.onSuccess { orgs ->
                updateState {
                    it.copy(filteredOrganizations = orgs, isSearchActive = !query.isBlank())
                }
            }.onFailure { error ->  // ✅ Обработка ошибок поиска
                sendEffect(
                    OrganizationsSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка загрузки"
                    )
                )
            }
        }
    }

    /**
     * This restores the cached list locally without a network call. It first cancels a running
     * remote search; on the all-organizations screen loadJob is the list load, which goes on.
     */
    private fun clearSearch() {
        if (screenType != ScreenType.ALL_ORGANIZATIONS) loadJob?.cancel()
        updateState {
            it.copy(
                searchQuery = "",
                isSearchActive = false,
                filteredOrganizations = allOrganizations
            )
        }
    }

    private fun editOrganization(organization: Organization) {
        // Editing is only offered on the all-organizations screen, and an organization without an
        // id sends nothing.
        if (screenType == ScreenType.ALL_ORGANIZATIONS) {
            organization.id
                ?.let { sendEffect(OrganizationsSideEffect.NavigateToOrganizationEdit(organizationId = it)) }
        }
    }

    private fun actionToOrganization(organization: Organization) {
        if (screenType == ScreenType.CONNECT_TO_ORGANIZATION) {
            // The mapping as written: CONNECTING runs the disconnect use case, DISCONNECTING runs
            // the connect use case, DELETE deletes, and a null action is ignored.
            when (organization.accessAction) {
                AccessAction.CONNECTING -> disconnectingAction(organization)
                AccessAction.DISCONNECTING -> connectingAction(organization)
                AccessAction.DELETE -> deleteAction(organization)
                null -> {}
            }
        }
    }

    private fun connectingAction(organization: Organization) {
        viewModelScope.launch {
            // A null id skips everything, including the progress flag. Otherwise
            // isConnectInProgress is set before the call and cleared on both success and failure,
            // so the indicator cannot stay on.
            organization.id?.let { orgId ->
                updateState { it.copy(isConnectInProgress = true) }

                execute {
                    connectToOrganizationUseCase(orgId, userId, TYPE_CONNECTION)
                }.onSuccess {
                    updateState { it.copy(isConnectInProgress = false) }
                    // The organization is handed to the UI in the effect before the list reload
                    // starts.
                    sendEffect(OrganizationsSideEffect.ConnectToOrganization(organization = organization))
                    loadData()
                }.onFailure { error ->
                    updateState { it.copy(isConnectInProgress = false) }
                    sendEffect(
                        OrganizationsSideEffect.ShowSnackbar(
                            error.message ?: "Ошибка подключения"
                        )
                    )
                }
            }
        }
    }

    private fun disconnectingAction(organization: Organization) {
        viewModelScope.launch {
            organization.id?.let { orgId ->
                updateState { it.copy(isConnectInProgress = true) }

                execute {
                    disconnectFromOrganizationUseCase(orgId, userId, TYPE_REJECTION)
                }.onSuccess {
                    updateState { it.copy(isConnectInProgress = false) }
                    // Emits the same ConnectToOrganization effect as a successful connect; only
                    // the use case and the TYPE_REJECTION argument differ.
                    sendEffect(OrganizationsSideEffect.ConnectToOrganization(organization = organization))
                    loadData()
                }.onFailure { error ->
                    updateState { it.copy(isConnectInProgress = false) }
                    sendEffect(
                        OrganizationsSideEffect.ShowSnackbar(
                            error.message ?: "Ошибка подключения"
                        )
                    )
                }
            }
        }
    }

    private fun requestAction(organization: Organization) {
        // No deletion happens here. deleteOrganizationUseCase is reached only through
        // actionToOrganization when accessAction is DELETE.
        sendEffect(OrganizationsSideEffect.DeleteOrganization(organization = organization))
    }

    private fun deleteAction(organization: Organization) {
        viewModelScope.launch {
            organization.id?.let { orgId ->
                updateState { it.copy(isConnectInProgress = true) }

                execute {
                    deleteOrganizationUseCase(orgId)
                }.onSuccess {
                    // Unlike connect and disconnect, success sends no effect: the progress flag is
                    // cleared and a reload is requested.
                    updateState { it.copy(isConnectInProgress = false) }
                    loadData()
                }.onFailure { error ->
                    updateState { it.copy(isConnectInProgress = false) }
                    sendEffect(
                        OrganizationsSideEffect.ShowSnackbar(
                            error.message ?: "Ошибка подключения"
                        )
                    )
                }
            }
        }
    }

    companion object {
        /**
         * The key under which userId is read from SavedStateHandle. The two type strings below are
         * the third argument to the connect and disconnect use cases.
         */
        const val USER_ID_KEY = "user_id"
        const val TYPE_CONNECTION = "connection"
        const val TYPE_REJECTION = "rejection"
    }
}
