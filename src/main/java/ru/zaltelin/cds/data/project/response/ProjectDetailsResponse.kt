/*
 * Holds one project's details as decoded from JSON by kotlinx.serialization, with snake_case keys
 * mapped onto camelCase properties through SerialName.
 */
package ru.zaltelin.cds.data.project.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding throws if any field without a default is absent, such as notes_cnt_danger or file.
 * Nullable strings with a default of null may be left out. Dates and notification_time stay raw
 * strings, and show_tasks is read as an Int, not a Boolean.
 */
@Serializable
data class ProjectDetailsResponse(
    val id: Int,
    val title: String,
    @SerialName("title_short") val titleShort: String,
    @SerialName("title_long") val titleLong: String,
    @SerialName("notification_time") val notificationTime: String,
    @SerialName("note_template") val noteTemplate: String? = null,
    val address: String? = null,
    val city: String? = null,
    @SerialName("date_start") val dateStart: String? = null,
    @SerialName("date_deadline") val dateDeadline: String? = null,
    @SerialName("deleted_at") val deletedAt: String? = null,
    @SerialName("notes_cnt_danger") val notesCntDanger: Int,
    @SerialName("notes_cnt_warning") val notesCntWarning: Int,
    @SerialName("notes_cnt_success") val notesCntSuccess: Int,

    @SerialName("root_structure_id") val rootStructureId: Int,
    @SerialName("is_favorite") val isFavorite: Boolean,
    val file: FileInfo,

    @SerialName("show_tasks") val showTasks: Int
)
