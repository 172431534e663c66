/*
 * Holds one document in a project structure as received from a response, with its optional
 * attached file and a list of earlier versions that are themselves documents of the same shape.
 */
package ru.zaltelin.cds.data.document.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class StructureDocumentDto(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("deleted_at")
    val deletedAt: String? = null,
    @SerializedName("file")
    val file: StructureDocumentFileDto? = null,
    @SerializedName("project_id")
    val projectId: Int,
    @SerializedName("project_structure_id")
    val projectStructureId: Int,
    @SerializedName("version")
    val version: Int = 1,
    @SerializedName("is_blocked")
    val isBlocked: Int = 0,
    @SerializedName("last_version")
    val lastVersion: Boolean = true,
    @SerializedName("is_favorite")
    val isFavorite: Boolean = false,
    @SerializedName("previous_versions")
    val previousVersions: List<StructureDocumentDto> = emptyList(),
)
