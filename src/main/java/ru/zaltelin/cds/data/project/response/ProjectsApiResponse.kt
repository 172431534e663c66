/*
 * Serialized projects reply; the success flag, project list and errors all default to null when
 * absent.
 */
package ru.zaltelin.cds.data.project.response

import kotlinx.serialization.Serializable

@Serializable
data class ProjectsApiResponse(
    val success: Boolean? = null,
    val data: List<ProjectDetailsResponse>? = null,
    val errors: List<String>? = null,
)
