/*
 * Describes an organization that kotlinx.serialization can encode and decode; only name is
 * required, and every other field defaults to null.
 */
package ru.zaltelin.cds.domain.model.organization

import kotlinx.serialization.Serializable

/**
 * accessAction is encoded as its enum constant's name.
 */
@Serializable
data class Organization(
    val id: String? = null,
    val accessAction: AccessAction? = null,
    val createdAt: String? = null,
    val inn: String? = null,
    val headOfOrganization: String? = null,
    val name: String,
    val extraInfo: String? = null,
    val readonly: Boolean? = null
)
