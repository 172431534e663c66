package ru.zaltelin.cds.presentation.screen.tariffplans.system

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps flow to promo dialog visibility.
 */
class PromoDialogMapCollector<T>(
    private val downstream: FlowCollector<Any?>,
) : FlowCollector<Any?> {
    /**
     * Maps from PlansUiState to showPromoDialog.
     */
    override suspend fun emit(value: Any?) {
        // Only showPromoDialog is forwarded; any non-PlansUiState value throws ClassCastException
        // here.
        downstream.emit((value as PlansUiState).showPromoDialog)
    }
}
