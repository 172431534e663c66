/*
 * Serializable organization payload in which only name is required; every other field defaults to
 * null when absent.
 */
package ru.zaltelin.cds.data.organization.request

import kotlinx.serialization.Serializable

@Serializable
data class OrganizationRequest(
    val id: String? = null,
    val name: String,
    val inn: String? = null,
    val headOfOrganization: String? = null,
    val extraInfo: String? = null,
    val readonly: Boolean? = null
)
