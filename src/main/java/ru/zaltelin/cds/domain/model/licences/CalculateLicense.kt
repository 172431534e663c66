/*
 * Holds an amount, a discount, and whether a promo code was used.
 */
package ru.zaltelin.cds.domain.model.licences

data class CalculateLicense(
    val amount: Double,
    val isUsedPromoCode: Boolean,
    val discount: Double
)
