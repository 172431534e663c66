/*
 * Downloads a PDF for a document on the given dispatcher, writes its body to a file named from the
 * document id, stores the resulting file entity through the repository and returns it.
 */
package ru.zaltelin.cds.domain.usecase.pdf

import io.reactivex.Single
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.FileEntity
import ru.zaltelin.cds.factories.FileFactory
import ru.zaltelin.cds.repositories.PdfRepository
import ru.zaltelin.cds.services.FileService
import ru.zaltelin.cds.services.PdfService

class DownloadPdfFileUseCase(
    private val pdfRepository: PdfRepository,
    private val pdfService: PdfService,
    private val fileService: FileService,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(url: String, documentId: Int): FileEntity = withContext(dispatcher) {
        // Only the first emitted response is used, and await throws if the source completes
        // without emitting any.
        val savedEntity = pdfRepository.getFileApi(url)
            .flatMapSingle {
                Single.fromCallable {
                    val name = pdfService.getFileName(documentId)
                    // use closes the body stream even when saveFile throws.
                    it.byteStream().use { stream ->
                        fileService.saveFile(name, stream)
                    }

                    FileFactory.create(name, documentId)
                }
            }
            .firstOrError()
            .await()
        pdfRepository.saveFile(savedEntity).await()

        savedEntity
    }
}
