/*
 * Invoking passes the held figures and model.documentId, read at call time, not at construction,
 * to removeFiguresUseCase.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import ru.zaltelin.cds.entities.PdfFigureEntity

private class RemoveFiguresAction(
    private val model: PdfViewModel,
    private val entities: List<PdfFigureEntity>
) {
    suspend operator fun invoke() = model.removeFiguresUseCase(model.documentId, entities)
}
