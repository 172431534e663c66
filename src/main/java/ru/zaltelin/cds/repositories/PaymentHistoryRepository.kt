/*
 * Declares a suspending source for the list of past payments.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.domain.model.payment.Payment

interface PaymentHistoryRepository {
    suspend fun getHistory() : List<Payment>
}
