/*
 * Converts organization data between the data layer's request and response shapes and the domain
 * Organization model. Requests map both ways, while get responses map only into the domain, where
 * the raw accessAction string becomes an AccessAction through createAction.
 */
package ru.zaltelin.cds.data.organization.mapper

import ru.zaltelin.cds.data.organization.request.OrganizationRequest
import ru.zaltelin.cds.data.organization.response.GetOrganizationResponse
import ru.zaltelin.cds.data.organization.response.OrganizationResponse
import ru.zaltelin.cds.domain.model.organization.AccessAction
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.domain.model.organization.OrganizationResult

/**
 * accessAction and createdAt are not passed, so Organization's own defaults fill them.
 */
internal fun OrganizationRequest.toDomain(): Organization {
    return Organization(
        id = this.id,
        inn = this.inn,
        headOfOrganization = this.headOfOrganization,
        name = this.name,
        extraInfo = this.extraInfo,
        readonly = this.readonly,
    )
}

/**
 * readonly is not passed, so the request keeps its own default for it.
 */
internal fun Organization.toRequest(): OrganizationRequest {
    return OrganizationRequest(
        inn = this.inn,
        headOfOrganization = this.headOfOrganization,
        name = this.name,
        extraInfo = this.extraInfo,
        id = this.id
    )
}

internal fun OrganizationResponse.toDomain(): OrganizationResult {
    return OrganizationResult(
        organization = this.organization,
    )
}

internal fun GetOrganizationResponse.toDomain(): Organization {
    return Organization(
        inn = this.inn,
        headOfOrganization = this.headOfOrganization,
        name = this.name,
        extraInfo = this.extraInfo,
        accessAction = createAction(this, this.accessAction),
        createdAt = this.createdAt,
        id = this.id,
        readonly = this.readonly,
    )
}

/**
 * Maps each element in order, so an empty list gives an empty list.
 */
internal fun List<GetOrganizationResponse>.toDomain(): List<Organization> {
    return this.map { it.toDomain() }
}

/**
 * Matching is exact and case-sensitive: "delete" gives DELETE, while "Delete", any other string or
 * null gives null.
 */
private fun createAction(getOrganizationResponse: GetOrganizationResponse, accessAction: String?): AccessAction? {
    return when (accessAction) {
        "delete" -> AccessAction.DELETE
        "connecting" -> AccessAction.CONNECTING
        "disconnecting" -> AccessAction.DISCONNECTING
        else -> null
    }
}
