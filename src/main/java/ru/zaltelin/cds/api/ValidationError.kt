/*
 * Holds one validation message for one field; both values default to null.
 */
package ru.zaltelin.cds.api

import kotlinx.serialization.Serializable

@Serializable
data class ValidationError(
    val field: String? = null,
    val message: String? = null
)
