/*
 * Holds the immutable state of the organizations screen. The defaults describe an idle,
 * error-free, non-searching screen of type ALL_ORGANIZATIONS. Every update goes through copy and
 * yields a new instance.
 */
package ru.zaltelin.cds.presentation.screen.organizations.contract

import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class OrganizationsUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    val organizations: List<Organization> = emptyList(),
    val filteredOrganizations: List<Organization> = emptyList(),
    val searchQuery: String = "",
    val isSearchActive: Boolean = false,
    val isConnectInProgress: Boolean = false,
    val screenType: ScreenType = ScreenType.ALL_ORGANIZATIONS,
) : LoadableState, ErrorableState {
    
    /**
     * Changes only isLoading; the error and the lists keep their current values.
     */
    override fun withLoading(isLoading: Boolean): OrganizationsUiState = copy(isLoading = isLoading)
    
    /**
     * Sets the error without clearing isLoading, so stopping the loading state needs a separate
     * withLoading(false).
     */
    override fun withError(error: StateError): OrganizationsUiState = copy(error = error)

}
