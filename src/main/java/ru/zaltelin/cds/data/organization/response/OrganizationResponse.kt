/*
 * Wraps one required, non-null organization string decoded via kotlinx.serialization.
 */
package ru.zaltelin.cds.data.organization.response

import kotlinx.serialization.Serializable

@Serializable
data class OrganizationResponse(
    val organization: String,
)
