/*
 * Serializable payload wrapping a single employee string, encoded under key employee.
 */
package ru.zaltelin.cds.data.employee.request

import kotlinx.serialization.Serializable

@Serializable
data class EmployeeIdRequest(
    val employee: String
)
