package ru.zaltelin.cds.api

import android.util.Log
import android.webkit.MimeTypeMap
import io.ktor.client.call.body
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.account.response.FileUploadResponse
import ru.zaltelin.cds.repositories.UploadFile

class KtorUserApiService(
    private val serverUrl: String? = null
) : BaseApiService(), UserApiService {
    
    companion object {
        private const val TAG = "UserApiService"
    }
    
    // ===== Project Documentation API =====

    /**
     * Deletes a project document.
     *
     * @param projectId Project identifier to target project.
     * @param structureId Identifier of the structure node between project and document.
     * @param documentId Project document identifier to remove.
     * @return The deletion response returned by the backend API.
     */
    @Throws(ApiException::class)
    override suspend fun deleteDocument(projectId: Int, structureId: Int, documentId: Int): BaseResponse {
        val operation = "deleteDocument"
        Log.d(TAG, operation)
        val response: HttpResponse = try {
            // The ids are substituted as plain decimal text, so projectId=3, structureId=7,
            // documentId=12 gives "project/3/project-structure/7/project-document/12".
            val path = "project/{projectId}/project-structure/{structureId}/project-document/{documentId}"
                .replace("{projectId}", projectId.toString())
                .replace("{structureId}", structureId.toString())
                .replace("{documentId}", documentId.toString())
            getClient().request(path) {
                commonRequest()
                method = HttpMethod.Delete
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$operation]", e)
            // The exception is rethrown unchanged after logging, so callers still see the original
            // type.
            throw e
        }
        Log.d(TAG, "$operation status=${response.status.value}")
        // Only transport failures reach the catch above. HTTP error statuses arrive as normal
        // responses and are turned into ApiException here.
        if (!response.status.isSuccess()) {
            // If the error body cannot be parsed, a generic error is built from the status, e.g.
            // message "HTTP 404".
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(), "http_error", "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }
        // The body is decoded only after a success status, so error payloads are never read as
        // BaseResponse.
        val result: BaseResponse = response.body()
        Log.d(TAG, "Success [$operation]")
        return result
    }

    /**
     * Performs upload file.
     *
     * @param file Information about the document to be uploaded.
     */
    override suspend fun uploadFile(file: UploadFile) : FileUploadResponse {
        val operation = "UPLOAD ${file.fileName}"
        Log.d(TAG, operation)
        val response: HttpResponse = try {
            // Despite its name, ext holds a MIME type. It falls back to the generic binary type
            // when MimeTypeMap has no entry for the extension.
            val ext = getMimeType(file.fileName) ?: "application/octet-stream"
            getClient().submitFormWithBinaryData("/api/c-files",
                formData = formData {
                    append("c-file", file.arrayBuffer, Headers.build {
                        append(HttpHeaders.ContentDisposition, "filename=\"${file.fileName}\"")
                        append(HttpHeaders.ContentType, ext.toString())
                    })
                }
            ) {
                header("X-Device-ID", getDeviceId())
                header("X-App-Version", "0.10.30")
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$operation]", e)
            throw e
        }
        Log.d(TAG, "$operation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(), "http_error", "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }
        val result: FileUploadResponse = response.body()
        Log.d(TAG, "Success [$operation]")
        return result
    }
    
    
    /**
     * Returns MIME type for the extension of a file name
     * @param fileName File name whose extension is looked up
     * @return MIME type or null if not found
     */
    private fun getMimeType(fileName: String): String? {
        return MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(fileName.substringAfterLast(".").lowercase())
    }

}
