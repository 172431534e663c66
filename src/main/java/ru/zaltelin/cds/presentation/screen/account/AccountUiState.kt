/*
 * Holds the immutable state of the account screen: loading flags, license data, user profile,
 * projects and organizations. Loading is toggled through the LoadableState method withLoading,
 * which returns a copy, and access rights are derived from other fields rather than stored.
 */
package ru.zaltelin.cds.presentation.screen.account

import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.domain.model.organization.OrganizationUi
import ru.zaltelin.cds.presentation.LoadableState

data class AccountUiState(
    override val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isOffline: Boolean = false,
    val isInitialRouteProjects: Boolean = false,

    val licenses: LicensesData? = null,
    val isLicensesLoading: Boolean = true,
    val isAutoRenewalEnabled: Boolean = true,
    val shouldAutoStartTour: Boolean = false,

    val userAvatarUrl: String? = null,
    val userName: String = "",
    val userEmail: String = "",
    val userId: String = "",
    val companyName: String = "",
    val isDemo: Boolean = false,
    val hasActiveRequest: Boolean = false,
    val projects: List<Project> = emptyList(),
    val projectsLoading: Boolean = false,
    val isProjectsExpanded: Boolean = false,

    val organizations: List<OrganizationUi> = emptyList(),
    val selectedOrganizationId: String? = null
) : LoadableState {
    /**
     * copy changes only isLoading and keeps every other field as it was.
     */
    override fun withLoading(isLoading: Boolean): AccountUiState = copy(isLoading = isLoading)

    /**
     * Computed on each read, so it follows licenses and isDemo. A demo account has access even
     * when licenses is null, while a non-demo account with null licenses or totalLicenses 0 has
     * none.
     */
    val hasAccess: Boolean get() = isDemo || (licenses != null && licenses.totalLicenses > 0)
}
