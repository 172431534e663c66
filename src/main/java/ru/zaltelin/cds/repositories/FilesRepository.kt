/*
 * Declares a file upload that returns a FileUploadResponse, and a download that takes a Uri and
 * returns a Uri.
 */
package ru.zaltelin.cds.repositories

import android.net.Uri

import ru.zaltelin.cds.data.account.response.FileUploadResponse

interface FilesRepository {
    suspend fun uploadFile(file: UploadFile): FileUploadResponse
    suspend fun downloadFile(file: Uri): Uri
}
