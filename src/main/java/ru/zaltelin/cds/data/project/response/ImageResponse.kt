/*
 * Serializable image data whose three fields each accept JSON null values.
 */
package ru.zaltelin.cds.data.project.response

import kotlinx.serialization.Serializable

@Serializable
data class ImageResponse(
    val previewUrl: String?,
    val url: String?,
    val id: String?
)
