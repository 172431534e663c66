/*
 * Holds one project file's URL, name, size and upload state.
 */
package ru.zaltelin.cds.domain.model.project

import android.net.Uri

/**
 * By default, a file is a completed upload with an empty id and no local URI.
 */
data class ProjectFile(
    val id: String = "",
    val url: String,
    val fileName: String,
    val size: Long,
    val localUri: Uri? = null,
    val uploadStatus: FileUploadStatus = FileUploadStatus.COMPLETED
)
