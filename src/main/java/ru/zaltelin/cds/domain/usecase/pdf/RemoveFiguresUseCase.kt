/*
 * Deletes PDF figures from a document in two steps. When the device is online, the deletion goes
 * to the server; when offline, it is queued as a request to send later. In both cases, the figures
 * are then removed from local storage, and that removal's Single is returned.
 */
package ru.zaltelin.cds.domain.usecase.pdf

import io.reactivex.Single
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.api.ApiUrls
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.entities.PdfFigureEntity
import ru.zaltelin.cds.factories.RequestQueueFactory
import ru.zaltelin.cds.factories.api.PdfFigureRemoveApiFactory
import ru.zaltelin.cds.presenters.RequestQueuePresenter
import ru.zaltelin.cds.repositories.PdfRepository

class RemoveFiguresUseCase(
    private val pdfRepository: PdfRepository,
    private val requestQueuePresenter: RequestQueuePresenter,
    private val networkMonitor: NetworkMonitor,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(
        documentId: Int,
        removedFiguresList: List<PdfFigureEntity>
    ): Single<Int> {
        return withContext(dispatcher) {
            // Offline: queue the removal request to be sent later
            if (!networkMonitor.isConnectedSync()) {
                // The queued entry carries the same request body the online path builds, plus the
                // figure endpoint for this document.
                requestQueuePresenter.addData(
                    RequestQueueFactory.create(
                        0,
                        null,
                        "remove_pdf_figure",
                        ApiUrls.generate("document/{0}/figure", documentId),
                        PdfFigureRemoveApiFactory.create(removedFiguresList)
                    ))
            } else {
                val data = PdfFigureRemoveApiFactory.create(removedFiguresList)
                // If the server call fails, await throws and the local removal below is skipped.
                pdfRepository.removeFiguresApi(data, documentId).await().data
            }
            // Runs after either branch, so local figures are removed even while the server
            // deletion is still queued.
            pdfRepository.removeFiguresLocal(removedFiguresList)
        }
    }
}
