/*
 * Holds the splash loading flag; withLoading returns a modified copy and leaves the original
 * instance unchanged.
 */
package ru.zaltelin.cds.presentation.screen.splash

import ru.zaltelin.cds.presentation.LoadableState

data class SplashUiState(
    override val isLoading: Boolean = false
): LoadableState {
    override fun withLoading(isLoading: Boolean): SplashUiState = copy(isLoading = isLoading)
}
