/*
 * Immutable project record with titles, optional place and date strings, note counts split by
 * severity, a root structure id and file info.
 */
package ru.zaltelin.cds.domain.model.project

/**
 * Dates and notification time stay unparsed strings; nullable fields may be absent.
 */
data class ProjectDetails(
    val id: Int,
    val title: String,
    val titleShort: String,
    val titleLong: String,
    val notificationTime: String,
    val noteTemplate: String?,
    val address: String?,
    val city: String?,
    val dateStart: String?,
    val dateDeadline: String?,
    val deletedAt: String?,
    val notesCntDanger: Int,
    val notesCntWarning: Int,
    val notesCntSuccess: Int,
    val rootStructureId: Int,
    val isFavorite: Boolean,
    val file: FileInfoDomain,
    val showTasks: Int
)
