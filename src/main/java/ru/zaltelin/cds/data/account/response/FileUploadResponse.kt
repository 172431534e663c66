/*
 * Kotlinx-serializable payload carrying three string fields: id, path and preview.
 */
package ru.zaltelin.cds.data.account.response

import kotlinx.serialization.Serializable

@Serializable
data class FileUploadResponse(
    val id: String,
    val path: String,
    val preview: String,
)
