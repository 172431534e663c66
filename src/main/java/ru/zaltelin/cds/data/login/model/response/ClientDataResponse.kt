package ru.zaltelin.cds.data.login.model.response

import kotlinx.serialization.Serializable
import ru.zaltelin.cds.data.licenses.response.LicenseStatusResponse
import ru.zaltelin.cds.data.organization.request.OrganizationRequest

/**
 * Class represents Response DTO with the client's user data.
 */

@Serializable
data class ClientDataResponse(
    val id: String,
    val lastName: String,
    val firstName: String,
    val middleName: String? = null,
    val phone: String?,
    val email: String,
    val avatar: String?,
    val coreUrl: String?,
    val coreId: Int,
    val createdAt: String,
    val selectedOrganization: String? = null,
    val organizations: List<OrganizationRequest> = emptyList(),
    val license: LicenseStatusResponse? = null
)
