/*
 * Deserialized wrapper for an employee's available organizations, where selected may be null.
 */
package ru.zaltelin.cds.data.account.response

import kotlinx.serialization.Serializable

@Serializable
data class AvailableOrganizationsResponse (
    val selected: String?,
    val list: List<AvailableOrganizationResponse>
)
