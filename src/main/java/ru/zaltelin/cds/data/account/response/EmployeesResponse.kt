/*
 * Kotlinx-serializable payload holding an id, name, hasRequest flag and a nested EmployeeResponse
 * list.
 */
package ru.zaltelin.cds.data.account.response

import kotlinx.serialization.Serializable

@Serializable
data class EmployeesResponse(
    val id: String,
    val name: String,
    val hasRequest: Boolean,
    val employees: List<EmployeeResponse>,
)
