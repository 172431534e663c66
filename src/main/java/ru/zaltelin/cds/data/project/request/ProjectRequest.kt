/*
 * Serializable project body in which every field is nullable; image and organization hold the ids
 * taken from a Project.
 */
package ru.zaltelin.cds.data.project.request

import kotlinx.serialization.Serializable

@Serializable
data class ProjectRequest(
    val address: String?,
    val cadastralNumber: String?,
    val code: String?,
    val description: String?,
    val image: String?,
    val name: String?,
    val organization: String?,
    val plannedCompletionDate: String?,
    val responsible: String?,
    val startDate: String?
)
