/*
 * Holds an organization's id, name, request flag and employee list.
 */
package ru.zaltelin.cds.domain.model.employee

data class Organization(
    val id: String,
    val name: String,
    val hasRequest: Boolean,
    val employees: List<Employee>
)
