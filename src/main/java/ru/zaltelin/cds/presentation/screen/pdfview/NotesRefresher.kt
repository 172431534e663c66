/*
 * Reloads all PDF data for the view model's current document, project and structure ids, passed as
 * named arguments.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

class NotesRefresher(private val model: PdfViewModel) {
    internal suspend operator fun invoke() = with(model) {
        loadAllPdfDataUseCase(
            documentId = documentId,
            projectId = projectId,
            structureId = structureId
        )
    }
}
