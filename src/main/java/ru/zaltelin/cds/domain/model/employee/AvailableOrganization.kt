/*
 * Organization id, name, employee actions and a nullable type.
 */
package ru.zaltelin.cds.domain.model.employee

data class AvailableOrganization(
    val id: String,
    val name: String,
    val actions: List<EmployeeAction>,
    val type: Int?,
)
