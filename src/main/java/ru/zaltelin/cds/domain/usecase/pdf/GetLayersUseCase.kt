/*
 * Loads the layer list for a document from the repository, awaiting its RxJava result on the
 * injected dispatcher so callers can suspend instead of subscribing.
 */
package ru.zaltelin.cds.domain.usecase.pdf

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.LayersEntity
import ru.zaltelin.cds.repositories.PdfRepository

class GetLayersUseCase (
    private val pdfRepository: PdfRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend fun invoke(documentId: Int): List<LayersEntity> {
        return withContext(dispatcher) {
            pdfRepository.getLayers(documentId).await()
        }
    }
}
