/*
 * Maps payment history responses to domain payments in the same order.
 */
package ru.zaltelin.cds.data.payment.mapper

import ru.zaltelin.cds.data.payment.response.PaymentHistoryResponse
import ru.zaltelin.cds.domain.model.payment.Payment

/**
 * Numbering starts at 1 from list position, so the third response gets 3.
 */
fun List<PaymentHistoryResponse>.toDomain(): List<Payment> =
    mapIndexed { index, it ->
        Payment(
            index + 1,
            it.id,
            it.transactionId,
            it.amount,
            it.type,
            it.status,
            it.paidAt,
        )
    }
