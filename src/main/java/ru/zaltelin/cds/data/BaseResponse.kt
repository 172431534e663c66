/*
 * Serializable reply carrying a nullable id and nullable message text.
 */
package ru.zaltelin.cds.data

import kotlinx.serialization.Serializable

@Serializable
data class BaseResponse(
    val id: String?, val message: String?
)
