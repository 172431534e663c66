/*
 * Holds one organization record decoded from serialized data by kotlinx.serialization.
 */
package ru.zaltelin.cds.data.organization.response

import kotlinx.serialization.Serializable

/**
 * accessAction defaults to null, so input may omit it; createdAt, inn, name and id must be
 * non-null.
 */
@Serializable
data class GetOrganizationResponse(
    val accessAction: String? = null,
    val createdAt: String,
    val inn: String,
    val headOfOrganization: String?,
    val name: String,
    val extraInfo: String?,
    val id: String,
    val readonly: Boolean?,
)
