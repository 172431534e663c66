/*
 * Pairs a full URL and file name with a MIME type, which defaults to generic binary data.
 */
package ru.zaltelin.cds.domain.model

data class DownloadedFile(
    val fullUrl: String,
    val fileName: String,
    val mimeType: String = "application/octet-stream"
)
