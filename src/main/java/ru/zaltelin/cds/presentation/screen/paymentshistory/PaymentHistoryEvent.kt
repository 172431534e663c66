/*
 * Actions handled by PaymentHistoryViewModel.onEvent: load payments or go back.
 */
package ru.zaltelin.cds.presentation.screen.paymentshistory

sealed interface PaymentHistoryEvent {
    data object LoadData : PaymentHistoryEvent
    data object NavigateBack : PaymentHistoryEvent
}
