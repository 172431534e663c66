/*
 * Holds one user record from a document response, readable by either Gson or
 * kotlinx.serialization.
 */
package ru.zaltelin.cds.data.document.response

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

/**
 * Only id is required; any missing text field ends up null.
 */
@Serializable
data class UserDto(
    @SerializedName("id") val id: Int,
    @SerializedName("fullname") val fullname: String? = null,
    @SerializedName("sector") val sector: String? = null,
    @SerializedName("organization") val organization: String? = null,
    @SerializedName("position") val position: String? = null,
)
