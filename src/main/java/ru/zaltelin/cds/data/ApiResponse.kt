/*
 * Serializable envelope: success flag, optional payload, optional error text.
 */
package ru.zaltelin.cds.data

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val success: Boolean,
    val data: T? = null,
    val errors: String? = null
)
