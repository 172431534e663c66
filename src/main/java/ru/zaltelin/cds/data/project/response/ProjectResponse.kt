/*
 * Holds one project record decoded by kotlinx.serialization, in which only id, code and name must
 * be non-null.
 */
package ru.zaltelin.cds.data.project.response

import kotlinx.serialization.Serializable

/**
 * No field has a default value, so with default Json settings every key must be present in the
 * input, even when its value is null.
 */
@Serializable
data class ProjectResponse(
    val id: String,
    val code: String,
    val name: String,
    val description: String?,
    val startDate: String?,
    val plannedCompletionDate: String?,
    val organization: String?,
    val responsible: String?,
    val address: String?,
    val cadastralNumber: String?,
    val image: ImageResponse?,
    val createdAt: String?,
    val updatedAt: String?
)
