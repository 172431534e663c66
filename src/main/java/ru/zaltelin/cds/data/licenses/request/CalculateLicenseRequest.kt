/*
 * Serializable request body built from CalculateLicensePayload, where only promoCode may be null.
 */
package ru.zaltelin.cds.data.licenses.request

import kotlinx.serialization.Serializable

@Serializable
data class CalculateLicenseRequest(
    val period: Int,
    val promoCode: String?,
    val tariffPlan: String,
)
