/*
 * UI state contract exposing a loading flag and a copy-with-loading method.
 */
package ru.zaltelin.cds.presentation

interface LoadableState : UiState {
    val isLoading: Boolean

    fun withLoading(isLoading: Boolean): UiState
}
