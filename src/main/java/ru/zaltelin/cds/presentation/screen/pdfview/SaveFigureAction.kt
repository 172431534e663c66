/*
 * Invoking passes the held figure and model.documentId, read at call time, not at construction, to
 * addFigureUseCase.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import ru.zaltelin.cds.entities.PdfFigureEntity

private class SaveFigureAction(
    private val model: PdfViewModel,
    private val entity: PdfFigureEntity
) {
    suspend operator fun invoke() = model.addFigureUseCase(model.documentId, entity)
}
