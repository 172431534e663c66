package ru.zaltelin.cds.presentation.screen.tariffplans.system

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps flow to boolean (loading state).
 */
class LoadingMapCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    /**
     * Maps from PlansUiState to isLoading.
     */
    override suspend fun emit(value: Any?) {
        // Any value that is not a PlansUiState fails this cast with ClassCastException.
        downstream.emit((value as PlansUiState).isLoading)
    }
}
