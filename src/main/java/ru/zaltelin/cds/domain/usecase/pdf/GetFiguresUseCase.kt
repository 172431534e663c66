/*
 * Returns a document's PDF figures on the injected dispatcher. When the network is connected, it
 * fetches them from the API, builds entities from the JSON data and stores them locally before
 * returning them. Otherwise it reads the stored figures.
 */
package ru.zaltelin.cds.domain.usecase.pdf

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.api.ApiResultArray
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.entities.PdfFigureEntity
import ru.zaltelin.cds.factories.PdfFigureFactory
import ru.zaltelin.cds.repositories.PdfRepository

class GetFiguresUseCase(
    private val pdfRepository: PdfRepository,
    private val networkMonitor: NetworkMonitor,
    private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(documentId: Int): List<PdfFigureEntity> = withContext(dispatcher) {
        // Connectivity is checked once per call.
        if (networkMonitor.isConnectedSync()) {
            // If this request fails, await throws and the call fails without falling back to the
            // local figures.
            val json: ApiResultArray = pdfRepository.getFiguresApi(documentId).await()
            val figures: List<PdfFigureEntity> = PdfFigureFactory.createFromJson(json.data)
            pdfRepository.saveFiguresLocal(figures)
            return@withContext figures
        } else {
            // Offline: use the locally stored figures
            return@withContext pdfRepository.getFiguresLocal(documentId).await()
        }
    }
}
