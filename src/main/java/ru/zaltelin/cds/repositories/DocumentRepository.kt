/*
 * Declares the document operations on a project structure: creating a folder, uploading a file and
 * deleting a document. Each is addressed by project, structure and document ids. The first two
 * methods return a mapped BaseResult and declare ApiException. The methods after them return the
 * raw ApiResponse envelope instead.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.data.ApiResponse
import ru.zaltelin.cds.data.document.response.StructureDocumentDto
import ru.zaltelin.cds.domain.model.BaseResult

interface DocumentRepository {
    @Throws(ApiException::class)
    suspend fun createFolder(
        projectId: Int,
        structureId: Int,
        documentId: Int,
        folder: String,
    ): BaseResult

    @Throws(ApiException::class)
    suspend fun deleteDocument(
        projectId: Int,
        structureId: Int,
        documentId: Int,
    ): BaseResult

    // OLD API методы для работы с файлами
    suspend fun createFolderOldApi(
        projectId: Int,
        structureId: Int,
        documentId: Int,
        folder: String,
    ): ApiResponse<StructureDocumentDto>

    suspend fun uploadDocumentOldApi(
        projectId: Int,
        structureId: Int,
        documentId: Int,
        file: UploadFile,
    ): ApiResponse<StructureDocumentDto>

    suspend fun deleteDocumentOldApi(
        projectId: Int,
        structureId: Int,
        documentId: Int,
    ): ApiResponse<List<String>>
}
