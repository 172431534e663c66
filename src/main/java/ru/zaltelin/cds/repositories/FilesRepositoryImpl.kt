/*
 * Passes file uploads and downloads straight through to the user API service, returning its
 * results unchanged and leaving any errors to the caller.
 */
package ru.zaltelin.cds.repositories

import android.net.Uri
import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.data.account.response.FileUploadResponse

class FilesRepositoryImpl(private val apiService: UserApiService) :
    FilesRepository {
    override suspend fun uploadFile(file: UploadFile): FileUploadResponse {
        return apiService.uploadFile(file)
    }

    override suspend fun downloadFile(file: Uri): Uri {
        return apiService.downloadFile(file)
    }
}
