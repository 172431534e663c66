/*
 * An employee's id, name, integer license type and organization strings.
 */
package ru.zaltelin.cds.domain.model.employee

data class EmployeeDetails(
    val id: String,
    val fullName: String,
    val licenseType: Int,
    val organizations: List<String>
)
