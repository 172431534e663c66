/*
 * Holds one employee entry, decoded by kotlinx.serialization; every key is required, and the
 * nested AvailableOrganizationsResponse must itself be serializable.
 */
package ru.zaltelin.cds.data.account.response

import kotlinx.serialization.Serializable

@Serializable
data class EmployeeResponse(
    val id: String,
    val employeeFullName: String,
    val license: Boolean,
    val hasRequest: Boolean,
    val availableOrganizations: AvailableOrganizationsResponse,
)
