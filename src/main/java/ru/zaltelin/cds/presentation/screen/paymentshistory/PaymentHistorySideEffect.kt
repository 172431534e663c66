/*
 * Side effects for the payment history screen: leaving it, or showing a snackbar with a message.
 */
package ru.zaltelin.cds.presentation.screen.paymentshistory

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface PaymentHistorySideEffect : UISideEffects {
    object NavigateBack : PaymentHistorySideEffect
    data class ShowSnackbar(val message: String) : PaymentHistorySideEffect
}
