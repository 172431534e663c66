/*
 * Returns the stored PDF file for a document, reading the local record first and downloading from
 * the given URL only when the local query comes back empty. The work runs on the injected
 * dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.pdf

import androidx.room.EmptyResultSetException
import ru.zaltelin.cds.entities.FileEntity
import ru.zaltelin.cds.helpers.CrashlyticsHelper
import ru.zaltelin.cds.repositories.PdfRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

class GetFileUseCase(
    private val pdfRepository: PdfRepository,
    private val downloadFileUseCase: DownloadPdfFileUseCase,
    private val dispatcher: CoroutineDispatcher
) {
    suspend fun invoke(documentId: Int, url: String): FileEntity {
        return withContext(dispatcher) {
            try {
                pdfRepository.getFileLocal(documentId).await()
            } catch (e: EmptyResultSetException) {
                // An empty local result is logged before falling back to the download.
                CrashlyticsHelper.log(e)
                downloadFileUseCase.invoke(url, documentId)
            }
        }
    }
}
