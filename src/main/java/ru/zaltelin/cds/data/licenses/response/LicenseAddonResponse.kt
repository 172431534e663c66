/*
 * Serializable record of three strings: an id, a path and a payment value.
 */
package ru.zaltelin.cds.data.licenses.response

import kotlinx.serialization.Serializable

@Serializable
data class LicenseAddonResponse(
    val id: String,
    val path: String,
    val payment: String
)
