/*
 * Serializable file data whose JSON key full_path decodes into fullPath.
 */
package ru.zaltelin.cds.data.project.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FileInfo(
    val thumb: String,
    @SerialName("full_path") val fullPath: String
)
