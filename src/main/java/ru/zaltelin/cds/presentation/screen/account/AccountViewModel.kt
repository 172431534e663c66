/*
 * Backs the account screen: it loads the current client, licences, projects and organizations into
 * one UI state and turns user events into navigation or dialog side effects. Loads start when
 * connectivity comes back, on explicit load or refresh events, and after a successful organization
 * switch. Each new load or switch cancels the previous one of its kind, so only the latest run
 * writes state. The first completed non-refresh load may also flag the guided tour to start, and
 * finishing the tour is saved in tour preferences.
 */
package ru.zaltelin.cds.presentation.screen.account

import androidx.lifecycle.viewModelScope
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.core.project.OrganizationSession
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.domain.model.employee.Organization
import ru.zaltelin.cds.domain.model.login.Client
import ru.zaltelin.cds.domain.model.organization.OrganizationUi
import ru.zaltelin.cds.domain.preferences.TourPreferences
import ru.zaltelin.cds.domain.usecase.employee.GetEmployeesUseCase
import ru.zaltelin.cds.presentation.MainRoutes
import ru.zaltelin.cds.presentation.screen.account.components.TourState
import ru.zaltelin.cds.presentation.screen.organizations.contract.ScreenType
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.ClientRepository
import ru.zaltelin.cds.repositories.CloudProjectRepository
import ru.zaltelin.cds.repositories.DemoAccessRepository
import ru.zaltelin.cds.repositories.LicensesRepository

/**
 * Screen state lives in _uiState and one-off actions such as snackbars, dialogs and navigation go
 * out as AccountSideEffect values through BaseViewModel.
 */
class AccountViewModel(
    private val licensesRepository: LicensesRepository,
    private val projectsRepository: CloudProjectRepository,
    private val getEmployeesUseCase: GetEmployeesUseCase,
    internal val demoAccessRepository: DemoAccessRepository,
    internal val clientRepository: ClientRepository,
    private val networkMonitor: NetworkMonitor,
    private val session: SessionManager,
    private val organizationSession: OrganizationSession,
    private val tourPreferences: TourPreferences
) : BaseViewModel<AccountUiState, AccountSideEffect>() {

    /**
     * Starts from a state built with true as its first argument; every completed loadData run sets
     * isLoading and isRefreshing to false.
     */
    override val _uiState = MutableStateFlow(AccountUiState(true))

    /**
     * Holds the running load so a new loadData call can cancel it before starting.
     */
    private var loadJob: Job? = null
    /**
     * Lets a second organization pick cancel the first, so a slower earlier switch cannot
     * overwrite the later one.
     */
    private var changeClientJob: Job? = null

    /**
     * Cleared at the end of each completed load, refreshes included, so the tour can only be
     * offered once per view model.
     */
    private var isFirstLoad = true

    /** Kept here, so the tour goes on when the account comes back from a screen a step's control opened. */
    val tourState = TourState()

    /**
     * Three start-up steps: fetch the default route flag, reload whenever connectivity reports
     * connected, and force one load attempt if the device is offline right now.
     */
    init {
        viewModelScope.launch {
            val route = session.getDefaultRouteProject()
            updateState { it.copy(isInitialRouteProjects = route) }
        }
        viewModelScope.launch {
            // Each true emission starts a fresh non-refresh load, which cancels any load still
            // running.
            networkMonitor.isConnected.collect { isConnected ->
                if (isConnected) loadData(isRefresh = false)
            }
        }
        // Offline at start gives the collector no connected value to react to, so one load is
        // still run and its errors reach handleError.
        if (!networkMonitor.isConnectedSync())
            onEvent(AccountEvent.LoadData)
    }

    /**
     * Navigation events only emit a NavigateTo effect; loading, client switching and demo requests
     * run in their own coroutines.
     */
    fun onEvent(event: AccountEvent) {
        when (event) {
            AccountEvent.PayLicense -> navigateTo("tariff_plans")

            AccountEvent.PaymentHistory -> navigateTo("payment_history")

            AccountEvent.AddEmployee -> navigateTo("add_employee")

            AccountEvent.ShowAllEmployees -> navigateTo("all_employees")

            AccountEvent.ShowAllOrganizations -> navigateTo(
                MainRoutes.showAllOrganization(
                    ScreenType.ALL_ORGANIZATIONS
                )
            )

            AccountEvent.AddOrganization -> navigateTo("add_organization")

            AccountEvent.ToggleAutoRenewal -> toggleAutoRenewal()

            AccountEvent.LoadData -> loadData(isRefresh = false)

            AccountEvent.ConnectOrganization -> navigateTo(
                MainRoutes.connectToOrganization(ScreenType.CONNECT_TO_ORGANIZATION)
            )

            is AccountEvent.CreateProject -> {
                navigateTo(MainRoutes.createProjectRoute(event.employeeId, event.organizationId))
            }

            AccountEvent.DemoWarning -> sendEffect(AccountSideEffect.ShowDemoWarningDialog)

            AccountEvent.DiskUsage -> sendEffect(AccountSideEffect.ShowDiskUsageDialog)

            is AccountEvent.OpenProject -> {
                navigateTo(MainRoutes.editProjectRoute(event.projectId, event.employeeId))
            }

            AccountEvent.RequestDemo -> requestDemo()

            AccountEvent.Refresh -> loadData(isRefresh = true)

            is AccountEvent.SelectOrganization -> {
                // Projects collapse at once, while the organization switch finishes
                // asynchronously.
                changeClient(organizationId = event.organizationId)
                updateState { it.copy(isProjectsExpanded = false) }
            }

            AccountEvent.ToggleProjects -> {
                updateState { it.copy(isProjectsExpanded = !it.isProjectsExpanded) }
            }

            AccountEvent.ShowHelp -> sendEffect(AccountSideEffect.ShowHelpBottomSheet)
            is AccountEvent.SaveOrganizationId -> {
                // Only stores the id locally; unlike SelectOrganization it neither calls the
                // server nor reloads.
                organizationSession.setOrganizationId(event.organizationId)
            }
        }
    }

    private fun changeClient(organizationId: String) {
        changeClientJob?.cancel()
        changeClientJob = viewModelScope.launch {
            // Offline, the choice is only stored locally and no server change or reload happens.
            if (!networkMonitor.isConnectedSync()) {
                session.setOrganization(organizationId)
                organizationSession.setOrganizationId(organizationId)
                return@launch
            }

            // Online, local storage and the reload run only after the server accepts the switch;
            // on failure the stored organization stays as it was.
            val changeClientResult = execute { clientRepository.changeCurrentClient(organizationId) }
            changeClientResult
                .onSuccess {
                    session.setOrganization(organizationId)
                    organizationSession.setOrganizationId(organizationId)
                    loadData(isRefresh = false)
                }
                .onFailure { error ->
                    val msg = (error as? ApiException)?.apiError?.message
                        ?: "Ошибка смены организации"
                    sendEffect(AccountSideEffect.ShowSnackbar(msg))
                }
        }
    }

    /**
     * The four fetches run one after another in this coroutine, and the screen is updated with
     * whatever succeeded.
     */
    private fun loadData(isRefresh: Boolean) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            updateState { it.copy(isRefreshing = isRefresh) }
            val clientResult = fetchClient()
            val licensesResult = fetchLicenses()
            val projectsResult = fetchProjects()
            val organizationsResult = fetchOrganizations()
            // Only the first failure in client, licences, projects, organizations order reaches
            // handleError, so a failed load shows one snackbar.
            listOf(clientResult, licensesResult, projectsResult, organizationsResult)
                .firstNotNullOfOrNull { it.exceptionOrNull() }
                ?.let { error -> handleError(error, error.message.orEmpty()) }
            val client = clientResult.getOrNull()
            // Failed parts fall back to null or empty values. The name joins last, first and
            // middle names and drops blank parts: "Lee", "Ann" and "" give "Lee Ann". companyName
            // is the organization whose id equals selectedOrganization, or empty if none matches.
            updateState {
                it.copy(
                    isLoading = false,
                    isRefreshing = false,
                    userAvatarUrl = client?.avatar,
                    userName = client?.let { c -> listOfNotNull(c.lastName, c.firstName, c.middleName).filter { n -> n.isNotBlank() }.joinToString(" ") }.orEmpty(),
                    userEmail = client?.email.orEmpty(),
                    userId = client?.id.orEmpty(),
                    companyName = client?.organizations?.firstOrNull { o -> o.id == client.selectedOrganization }?.name.orEmpty(),
                    isDemo = client?.license?.isDemoMode ?: false,
                    selectedOrganizationId = client?.selectedOrganization,
                    licenses = licensesResult.getOrNull(),
                    projects = projectsResult.getOrNull().orEmpty(),
                    organizations = organizationsResult.getOrNull().orEmpty().map { o -> OrganizationUi(id = o.id, name = o.name) },
                    hasActiveRequest = organizationsResult.getOrNull().orEmpty().any { o -> o.hasRequest }
                )
            }
            // Only the first load offers the tour; a failed read counts as "already shown".
            if (isFirstLoad && !isRefresh && runCatching { tourPreferences.isAccountTourShownNow() }.getOrNull() == false) {
                // The UI starts the tour and must then call onTourAutoStartHandled to clear this
                // flag.
                updateState { it.copy(shouldAutoStartTour = true) }
            }
            // Reached only when the run is not cancelled, so a cancelled first load leaves the
            // tour offer to the next one.
            isFirstLoad = false
        }
    }

    internal suspend fun fetchClient(): Result<Client> {
        return execute(showLoading = false) { clientRepository.currentClient() }
    }

    /**
     * Licence types are joined with ", ", so ["Basic", "Pro"] becomes "Basic, Pro". A missing
     * expiry date or remaining-day count becomes an empty string.
     */
    internal suspend fun fetchLicenses(): Result<LicensesData> {
        return execute(showLoading = false) { licensesRepository.getLicense() }
            .map { status ->
                LicensesData(
                    availableLicenses = status.availableAmount,
                    totalLicenses = status.totalAmount,
                    tariffPlan = status.licenseTypes.joinToString(", "),
                    expirationDate = status.expiryDateRaw ?: "",
                    daysRemaining = status.daysRemaining ?: "",
                    diskUsedMb = status.usedStorage,
                    diskTotalMb = status.storage
                )
            }
    }

    internal suspend fun fetchProjects(): Result<List<Project>> {
        return execute(showLoading = false) { projectsRepository.getProjects() }
            .map { it }
    }

    internal suspend fun fetchOrganizations(): Result<List<Organization>> {
        return execute(showLoading = false) { getEmployeesUseCase() }
            .map { it }
    }

    /**
     * Network failures get a fixed offline message and mark the state offline; other errors show a
     * message chosen by exception type.
     */
    private fun handleError(throwable: Throwable, defaultMessage: String) {
        // && binds tighter than ||, so this is true for an ApiException with code NETWORK_ERROR or
        // for any UnknownHostException. A SocketTimeoutException is not counted here.
        val isNetworkError = throwable is ApiException && throwable.apiError.code == "NETWORK_ERROR" || throwable is UnknownHostException

        val message = when (throwable) {
            is ApiException -> throwable.apiError.toDisplayString()
            is UnknownHostException -> "Проверьте подключение к интернету"
            is SocketTimeoutException -> "Сервер не отвечает"
            else -> defaultMessage
        }

        if (isNetworkError) {
            updateState { it.copy(isOffline = true) }
            sendEffect(AccountSideEffect.ShowSnackbar("Нет подключения к интернету"))
        } else {
            sendEffect(AccountSideEffect.ShowSnackbar(message))
        }
    }

    private fun requestDemo() {
        viewModelScope.launch {
            // Success shows a snackbar and a dialog with the server's message or a fallback text;
            // failure shows only a snackbar.
            val demoRes = execute { demoAccessRepository.request() }
            demoRes.onSuccess { data ->
                val msg = data.message ?: "Запрос демо-лицензии отправлен"
                sendEffect(AccountSideEffect.ShowSnackbarAndDialog(msg))
            }
            demoRes.onFailure { error ->
                val msg = (error as? ApiException)?.apiError?.message
                    ?: "Ошибка запроса демо-лицензии"
                sendEffect(AccountSideEffect.ShowSnackbar(msg))
            }
        }
    }

    private fun navigateTo(route: String) {
        viewModelScope.launch { sendEffect(AccountSideEffect.NavigateTo(route)) }
    }

    private fun toggleAutoRenewal() {
        // Flips only the local UI flag; no repository is called.
        updateState { it.copy(isAutoRenewalEnabled = !it.isAutoRenewalEnabled) }
    }

    /**
     * Called after the UI reacts to shouldAutoStartTour, so returning to the screen does not
     * restart the tour.
     */
    fun onTourAutoStartHandled() {
        updateState { it.copy(shouldAutoStartTour = false) }
    }

    /**
     * Saving the shown flag makes later first loads skip the auto-start check.
     */
    fun onTourFinished() {
        viewModelScope.launch {
            tourPreferences.setAccountTourShown(true)
        }
    }
}
