/*
 * Pairs an organization's string id with its display name.
 */
package ru.zaltelin.cds.domain.model.employee

data class OrganizationRef(
    val id: String,
    val name: String
)
