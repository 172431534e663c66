/*
 * An employee's license and request flags, nullable current organization and available
 * organizations list.
 */
package ru.zaltelin.cds.domain.model.employee

data class Employee(
    val id: String,
    val fullName: String,
    val license: Boolean,
    val hasRequest: Boolean,
    val currentOrganization: OrganizationRef?,
    val availableOrganizations: List<AvailableOrganization>
)
