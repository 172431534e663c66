package ru.zaltelin.cds.presentation.screen.tariffplans.system

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps flow to list of plans.
 */
class PlansMapCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    /**
     * Maps from PlansUiState to List<TariffPlan>.
     */
    override suspend fun emit(value: Any?) {
        // Values other than PlansUiState throw ClassCastException, which propagates out of emit.
        val state = value as PlansUiState
        downstream.emit(state.plans)
    }
}
