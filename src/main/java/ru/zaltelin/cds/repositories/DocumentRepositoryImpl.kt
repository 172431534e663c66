/*
 * Fulfils DocumentRepository with two API clients. The suspend UserApiService handles the calls
 * that map to BaseResult. ApiServiceInterface supplies Call objects, which the old-API methods run
 * synchronously with execute(). Those methods share one pattern: return the body on a successful
 * status, or throw a plain Exception. The upload streams a file into a multipart request instead
 * of reading it into memory first.
 */
package ru.zaltelin.cds.repositories

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import okio.BufferedSink
import okio.source

import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.api.ApiServiceInterface
import ru.zaltelin.cds.api.UserApiService
import ru.zaltelin.cds.data.ApiResponse
import ru.zaltelin.cds.data.document.request.CreateFolder
import ru.zaltelin.cds.data.document.response.StructureDocumentDto
import ru.zaltelin.cds.data.resetpassword.mapper.toDomain
import ru.zaltelin.cds.domain.model.BaseResult

class DocumentRepositoryImpl(
    private val apiService: UserApiService,
    private val apiServiceInterface: ApiServiceInterface,
) : DocumentRepository {

    @Throws(ApiException::class)
    override suspend fun createFolder(
        projectId: Int,
        structureId: Int,
        documentId: Int,
        folder: String,
    ): BaseResult {
        // Wraps only the folder name in the request object; the three ids travel as separate path
        // arguments.
        val request = CreateFolder(folder)
        return apiService.createFolder(projectId, structureId, documentId, request).toDomain()
    }

    @Throws(ApiException::class)
    override suspend fun deleteDocument(
        projectId: Int,
        structureId: Int,
        documentId: Int,
    ): BaseResult {
        return apiService.deleteDocument(projectId, structureId, documentId).toDomain()
    }

    // OLD API методы
    override suspend fun createFolderOldApi(
        projectId: Int,
        structureId: Int,
        documentId: Int,
        folder: String,
    ): ApiResponse<StructureDocumentDto> {
        val request = CreateFolder(folder)
        val call = apiServiceInterface.createFolder(projectId, structureId, documentId, request)
        // execute() runs the request on the current thread and returns once the response arrives.
        // A network failure throws from here, before any status is checked.
        val callResponse = call.execute()
        // isSuccessful covers statuses 200 to 299, but a success with a null body still throws.
        // Any other status throws too; for example, 404 gives a message beginning "API error: 404
        // - ".
        if (callResponse.isSuccessful) {
            return callResponse.body() ?: throw Exception("Empty response body")
        } else {
            throw Exception("API error: ${callResponse.code()} - ${callResponse.message()}")
        }
    }

    override suspend fun uploadDocumentOldApi(
        projectId: Int,
        structureId: Int,
        documentId: Int,
        uploadFile: UploadFile,
    ): ApiResponse<StructureDocumentDto> {
        // Streams the file contents straight from the provider into the request
        val requestBody = object : RequestBody() {
            override fun contentType() = uploadFile.contentType.toMediaTypeOrNull()
            // contentLength must be set on the UploadFile; if it is null, the !! throws when
            // OkHttp asks for the length.
            override fun contentLength() = uploadFile.contentLength!!
            override fun writeTo(sink: BufferedSink) {
                // Each write opens a new stream from the provider and closes it after copying, so
                // the body can be written more than once.
                uploadFile.streamProvider().use { input ->
                    sink.writeAll(input.source())
                }
            }
        }

        val sanitizedName = uploadFile.sanitizeFileName()
        // The file part is named uploadFile and carries the sanitized name as its filename. The
        // unsanitized name is sent in a separate text part.
        val part = MultipartBody.Part.createFormData("uploadFile", sanitizedName, requestBody)
        // A null file name is sent as an empty string instead of being left out.
        val displayFileName = uploadFile.fileName.orEmpty()
        val displayBody = displayFileName.toRequestBody("text/plain".toMediaType())

        val call = apiServiceInterface.addDocumentFileUpload(
            projectId,
            structureId,
            documentId,
            part,
            displayBody
        )
        val callResponse = call.execute()
        if (callResponse.isSuccessful) {
            return callResponse.body() ?: throw Exception("Empty response body")
        } else {
            throw Exception("API error: ${callResponse.code()} - ${callResponse.message()}")
        }
    }

    override suspend fun deleteDocumentOldApi(
        projectId: Int,
        structureId: Int,
        documentId: Int,
    ): ApiResponse<List<String>> {
        // Follows the same synchronous pattern as the other old-API calls; a successful body is a
        // list of strings.
        val call = apiServiceInterface.deleteDocument(projectId, structureId, documentId)
        val callResponse = call.execute()
        if (callResponse.isSuccessful) {
            return callResponse.body() ?: throw Exception("Empty response body")
        } else {
            throw Exception("API error: ${callResponse.code()} - ${callResponse.message()}")
        }
    }
}
