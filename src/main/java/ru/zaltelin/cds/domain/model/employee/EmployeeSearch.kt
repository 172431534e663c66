/*
 * Nullable email, name and id, each defaulting to null.
 */
package ru.zaltelin.cds.domain.model.employee

data class EmployeeSearch(
    val email: String? = null,
    val name: String? = null,
    val id: String? = null
)
