/*
 * Like AvailableOrganization but with string actions and no type field.
 */
package ru.zaltelin.cds.domain.model.employee

data class EmployeeAvailableOrganization(
    val id: String,
    val name: String,
    val actions: List<String>
)
