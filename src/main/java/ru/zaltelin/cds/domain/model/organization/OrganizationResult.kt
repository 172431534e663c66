/*
 * Wraps one organization value as a plain string rather than an Organization object.
 */
package ru.zaltelin.cds.domain.model.organization

data class OrganizationResult(
    val organization: String
)
