package ru.zaltelin.cds.presentation.screen.tariffplans.system

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps flow to selected plan ID.
 */
class SelectedPlanMapCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    /**
     * Maps from PlansUiState to selectedPlanId.
     */
    override suspend fun emit(value: Any?) {
        // Non-PlansUiState values throw ClassCastException; downstream receives only
        // selectedPlanId.
        downstream.emit((value as PlansUiState).selectedPlanId)
    }
}
