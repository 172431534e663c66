/*
 * Serializable request body built from LicensePayload, with both license counts held as nullable
 * strings.
 */
package ru.zaltelin.cds.data.licenses.request

import kotlinx.serialization.Serializable

@Serializable
data class LicenseCalculateRequest(
    val competitiveCount: String?,
    val namedCount: String?,
)
