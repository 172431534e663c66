/*
 * Holds a single tariff plan string that kotlinx.serialization can encode.
 */
package ru.zaltelin.cds.data.licenses.request

import kotlinx.serialization.Serializable

@Serializable
data class PayLicenseRequest(
    val tariffPlan: String
)
