/*
 * Wraps a list of organizations with a nullable selected string.
 */
package ru.zaltelin.cds.domain.model.employee

data class AvailableOrganizations(
    val selected: String?,
    val list: List<EmployeeAvailableOrganization>
)
