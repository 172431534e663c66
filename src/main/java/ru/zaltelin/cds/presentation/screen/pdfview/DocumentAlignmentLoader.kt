/*
 * Fetches the document's BIM alignment through the view model, using its current project, root
 * structure and document ids.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

class DocumentAlignmentLoader(private val model: PdfViewModel) {
    internal suspend operator fun invoke() = with(model) {
        getDocumentBimAlignmentUseCase(projectId, rootStructureId, documentId)
    }
}
