/*
 * Holds a period, a tariff plan and an optional promo code, which may be null.
 */
package ru.zaltelin.cds.domain.model.licences

data class CalculateLicensePayload(
    val period: Int,
    val promoCode: String?,
    val tariffPlan: String
)
