/*
 * Deserialized available organization whose raw action strings the mapper converts to
 * EmployeeAction.
 */
package ru.zaltelin.cds.data.account.response

import kotlinx.serialization.Serializable

@Serializable
data class AvailableOrganizationResponse (
    val id: String,
    val name: String,
    val actions: List<String>,
    val type: Int?
)
