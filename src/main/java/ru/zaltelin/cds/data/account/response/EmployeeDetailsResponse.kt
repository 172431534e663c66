/*
 * Holds one employee's details, decoded by kotlinx.serialization; with no defaults, every property
 * is a required JSON key.
 */
package ru.zaltelin.cds.data.account.response

import kotlinx.serialization.Serializable

@Serializable
data class EmployeeDetailsResponse(
    val id: String,
    val fullName: String,
    val licenseType: Int,
    val organizations: List<String>,
)
