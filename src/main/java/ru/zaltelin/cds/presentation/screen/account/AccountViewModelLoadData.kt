/*
 * Loads the account screen's profile, licenses, projects and organization requests concurrently
 * and folds them into one UI state. The loader sets loading flags, starts four async jobs in the
 * given scope, waits for all of them, then merges the successful results through mergeLoadedState.
 * Failed loads keep the earlier fields but clear their spinners. The first non-refresh load may
 * show the tour, and errors are reported only after the state update.
 */
package ru.zaltelin.cds.presentation.screen.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.zaltelin.cds.domain.model.employee.Organization
import ru.zaltelin.cds.domain.model.login.Client
import ru.zaltelin.cds.domain.model.organization.OrganizationUi

internal suspend fun AccountViewModel.loadDataContent(
    scope: CoroutineScope,
    refreshing: Boolean,
) {
    // A refresh sets isRefreshing instead of isLoading, so pull-to-refresh avoids the full loader.
    if (refreshing) updateState { copy(isRefreshing = true, isLicensesLoading = true) } else updateState { copy(isLoading = true, isLicensesLoading = true) }

    val clientDeferred = scope.async { loadClient() }
    val licensesDeferred = scope.async { loadLicenses() }
    val projectsDeferred = scope.async { loadProjects() }
    val organizationsDeferred = scope.async { loadOrganization() }

    // All four results are awaited before the state changes, so the screen updates once with every
    // outcome.
    val clientResult = clientDeferred.await()
    val licensesResult = licensesDeferred.await()
    val projectsResult = projectsDeferred.await()
    val organizationsResult = organizationsDeferred.await()

    updateState {
        mergeLoadedState(
            licenses = licensesResult, client = clientResult, projects = projectsResult,
            organizations = organizationsResult, state = this,
        )
    }

    // Only a first load that is not a refresh can trigger the tour.
    if (isFirstLoad && !refreshing) {
        isFirstLoad = false
        // A failed read counts as "already shown", so the tour is not forced on errors
        if (runCatching { tourPreferences.isAccountTourShownNow() }.getOrNull() == false) {
            updateState { copy(showTour = true) }
        }
    }

    // A failed organization load is not reported here; it only leaves hasAddOrganizationRequest
    // unchanged.
    clientResult.exceptionOrNull()?.let { handleError(it, "Ошибка загрузки профиля") }
    licensesResult.exceptionOrNull()?.let { handleError(it, "Ошибка загрузки лицензий") }
    projectsResult.exceptionOrNull()?.let { handleError(it, "Ошибка загрузки проектов") }
}

private fun mergeLoadedState(
    licenses: Result<LicensesData?>,
    client: Result<Client?>,
    projects: Result<List<Project>>,
    organizations: Result<List<Organization>>,
    state: AccountUiState,
): AccountUiState {
    var current = state

    // On failure, the previous licensesData is kept.
    licenses.getOrNull()?.let { data ->
        current = current.copy(licensesData = data, isLicensesLoading = false)
    }

    // Null or blank name parts are dropped: "Ivanov", "Ivan" and a blank middle name give "Ivanov
    // Ivan".
    client.getOrNull()?.let { data ->
        val fullName = listOfNotNull(data.lastName, data.firstName, data.middleName)
            .filter { it.isNotBlank() }
            .joinToString(separator = " ")
        // If no organization matches the selected id, companyName becomes empty.
        val selectedOrganization = data.organizations.firstOrNull { it.id == data.selectedOrganization }
        current = current.copy(
            name = fullName,
            companyName = selectedOrganization?.name.orEmpty(),
            clientId = data.id,
            clientEmail = data.email,
            clientAvatar = data.avatar,
            isDemoMode = data.license?.isDemoMode ?: false,
            organizations = data.organizations.map { organization ->
                OrganizationUi(id = organization.id.orEmpty(), name = organization.name)
            },
            selectedOrganization = data.selectedOrganization,
        )
    }

    projects.getOrNull()?.let { data ->
        current = current.copy(projects = data, isProjectsLoading = false)
    }

    organizations.getOrNull()?.let { data ->
        current = current.copy(hasAddOrganizationRequest = data.any { it.hasRequest })
    }

    // Unlike licenses, failed projects clear the list instead of keeping stale data.
    if (projects.isFailure) current = current.copy(projects = emptyList(), isProjectsLoading = false)
    if (licenses.isFailure) current = current.copy(isLicensesLoading = false)

    return current.copy(isLoading = false, isRefreshing = false)
}
