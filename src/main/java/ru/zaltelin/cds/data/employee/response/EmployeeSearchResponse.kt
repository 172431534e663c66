/*
 * Serializable employee search result; every field defaults to null when absent from input.
 */
package ru.zaltelin.cds.data.employee.response

import kotlinx.serialization.Serializable

@Serializable
data class EmployeeSearchResponse(
    val email: String? = null,
    val fullName: String? = null,
    val id: String? = null
)
