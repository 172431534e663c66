/*
 * Adds a figure to a document on the given dispatcher. When the synchronous connectivity check
 * fails, a create request carrying the figure and its uuid is queued for later sending. Otherwise
 * the figure is converted and posted to the server right away. Either way the figure is then saved
 * locally.
 */
package ru.zaltelin.cds.domain.usecase.pdf

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.api.ApiUrls
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.entities.PdfFigureEntity
import ru.zaltelin.cds.factories.RequestQueueFactory
import ru.zaltelin.cds.factories.api.PdfFigureApiFactory
import ru.zaltelin.cds.presenters.RequestQueuePresenter
import ru.zaltelin.cds.repositories.PdfRepository

class AddFigureUseCase(
    private val pdfRepository: PdfRepository,
    private val requestQueuePresenter: RequestQueuePresenter,
    private val networkMonitor: NetworkMonitor,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(documentId: Int, entity: PdfFigureEntity) = withContext(dispatcher) {
        if (!networkMonitor.isConnectedSync()) {
            // Offline: queue the request to be sent later
            requestQueuePresenter.addData(
                RequestQueueFactory.create(
                    0,
                    entity.uuid,
                    "create_pdf_figure",
                    ApiUrls.generate("document/{0}/figure", documentId),
                    entity
                )
            )
        } else {
            val apiEntity = PdfFigureApiFactory.create(entity)
            // await throws on a failed request, so the local save below is skipped; the returned
            // data is discarded.
            pdfRepository.saveFigureApi(apiEntity, documentId).await().data
        }

        pdfRepository.saveFiguresLocal(listOf(entity))
    }
}
