/*
 * Wire shape of a server error body: nested error details plus a timestamp string.
 */
package ru.zaltelin.cds.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiErrorResponse(
    val error: ErrorDetail,
    val timestamp: String
)
