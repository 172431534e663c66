/*
 * Serializable payload whose organization and client strings encode under those property names.
 */
package ru.zaltelin.cds.data.employee.request

import kotlinx.serialization.Serializable

@Serializable
data class AddEmployeeRequest(
    val organization: String,
    val client: String
)
