/*
 * Immutable state for the payment list screen. The two overrides let shared code set loading or
 * error through copy, and leave the other fields as they were.
 */
package ru.zaltelin.cds.presentation.screen.paymentshistory

import ru.zaltelin.cds.domain.model.payment.Payment
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class PaymentHistoryUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    val payments: List<Payment> = emptyList()
) : LoadableState, ErrorableState {
    override fun withLoading(isLoading: Boolean) =
        copy(isLoading = isLoading)

    /**
     * Only error is set here, so isLoading keeps its current value.
     */
    override fun withError(error: StateError) =
        copy(error = error)
}
