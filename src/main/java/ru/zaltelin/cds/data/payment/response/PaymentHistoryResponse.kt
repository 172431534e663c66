/*
 * Holds one payment history entry as decoded by kotlinx.serialization.
 */
package ru.zaltelin.cds.data.payment.response

import kotlinx.serialization.Serializable

/**
 * An absent paidAt decodes as null.
 */
@Serializable
data class PaymentHistoryResponse(
    val id: String,
    val transactionId: String,
    val amount: Int,
    val type: String,
    val status: String,
    val paidAt: String? = null,
)
