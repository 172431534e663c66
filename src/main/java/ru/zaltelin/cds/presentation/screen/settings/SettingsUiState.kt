/*
 * Holds settings-screen state; withLoading lets generic LoadableState code switch the loading
 * flag.
 */
package ru.zaltelin.cds.presentation.screen.settings

import ru.zaltelin.cds.domain.settings.Settings
import ru.zaltelin.cds.presentation.LoadableState

data class SettingsUiState(
    override val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val settings: Settings? = null,
    val error: String? = null
) : LoadableState {
    /**
     * Returns a copy with only isLoading changed.
     */
    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)
}
