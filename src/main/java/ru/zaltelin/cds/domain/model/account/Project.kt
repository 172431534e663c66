/*
 * Holds one project record in which only id, code and name must be present.
 */
package ru.zaltelin.cds.domain.model.account

data class Project(
    val id: String,
    val code: String,
    val name: String,
    val description: String?,
    val createdAt: String?,
    val updatedAt: String?,
    val startDate: String?,
    val plannedCompletionDate: String?,
    val organizationId: String?,
    val responsible: String?,
    val address: String?,
    val cadastralNumber: String?,
    val imageUrl: String?,
    val previewUrl: String?,
    val imageId: String?
)
