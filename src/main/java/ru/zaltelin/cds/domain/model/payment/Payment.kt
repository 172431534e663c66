/*
 * Holds one payment as plain immutable values, with paidAt null unless supplied.
 */
package ru.zaltelin.cds.domain.model.payment

data class Payment(
    val index: Int,
    val id: String,
    val transactionId: String,
    val amount: Int,
    val type: String,
    val status: String,
    val paidAt: String? = null,
)
