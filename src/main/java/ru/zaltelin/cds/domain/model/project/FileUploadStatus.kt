/*
 * Names four upload states; declaration order gives their ordinals 0 to 3.
 */
package ru.zaltelin.cds.domain.model.project

enum class FileUploadStatus {
    PENDING, UPLOADING, COMPLETED, ERROR
}
