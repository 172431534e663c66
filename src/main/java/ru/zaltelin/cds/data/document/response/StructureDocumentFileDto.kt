/*
 * Holds one file entry of a document response: id, full path, creation time, hash and user.
 * SerializedName maps each field to its JSON key, and every field defaults to 0 or null.
 */
package ru.zaltelin.cds.data.document.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class StructureDocumentFileDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("full_path") val fullPath: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("hash") val hash: String? = null,
    @SerializedName("user") val user: UserDto? = null,
)
