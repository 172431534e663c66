/*
 * Serializable record of an amount, a discount and a promo-code-used flag.
 */
package ru.zaltelin.cds.data.licenses.response

import kotlinx.serialization.Serializable

@Serializable
data class CalculateLicenseResponse(
    val amount: Double,
    val isUsedPromoCode: Boolean,
    val discount: Double
)
