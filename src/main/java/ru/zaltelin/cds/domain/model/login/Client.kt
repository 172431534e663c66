/*
 * Holds a client's profile as an immutable record: name, contact details, core id and URL,
 * creation time, organizations with a selected one, and license status.
 */
package ru.zaltelin.cds.domain.model.login

import kotlinx.serialization.Serializable
import ru.zaltelin.cds.domain.model.licences.LicenseStatus
import ru.zaltelin.cds.domain.model.organization.Organization

/**
 * Properties with defaults can be missing from decoded input and take those defaults.
 */
@Serializable
data class Client(
    val id: String,
    val firstName: String,
    val lastName: String,
    val middleName: String? = null,
    val phone: String?,
    val email: String,
    val avatar: String?,
    val coreId: Int,
    val coreUrl: String?,
    val createdAt: String,
    val selectedOrganization: String? = null,
    val organizations: List<Organization> = emptyList(),
    val license: LicenseStatus? = null,
)
