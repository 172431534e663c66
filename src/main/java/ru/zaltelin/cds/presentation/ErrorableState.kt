/*
 * UI state contract exposing an optional StateError and a copy-with-error method.
 */
package ru.zaltelin.cds.presentation

interface ErrorableState : UiState {
    val error: StateError?

    fun withError(error: StateError): UiState
}
