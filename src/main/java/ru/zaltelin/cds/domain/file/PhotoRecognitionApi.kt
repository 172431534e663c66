/*
 * Wraps a single integer file id as its only field.
 */
package ru.zaltelin.cds.domain.file

data class PhotoRecognitionApi(
    val fileId: Int
)
