package ru.zaltelin.cds.presentation.screen.tariffplans.system

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps flow to constructor visibility flag.
 */
class ConstructorMapCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    /**
     * Maps from PlansUiState to showConstructor.
     */
    override suspend fun emit(value: Any?) {
        // Only showConstructor reaches downstream; a non-PlansUiState value throws
        // ClassCastException here.
        downstream.emit((value as PlansUiState).showConstructor)
    }
}
