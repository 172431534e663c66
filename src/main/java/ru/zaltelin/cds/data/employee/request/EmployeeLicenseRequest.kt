/*
 * Serializable payload carrying the license type as an integer under licenseType.
 */
package ru.zaltelin.cds.data.employee.request

import kotlinx.serialization.Serializable

@Serializable
data class EmployeeLicenseRequest(
    val licenseType: Int
)
