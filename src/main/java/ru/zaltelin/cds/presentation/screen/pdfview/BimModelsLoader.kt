/*
 * Asks the view model's use case for available BIM models under its current projectId and
 * rootStructureId.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

class BimModelsLoader(private val model: PdfViewModel) {
    internal suspend operator fun invoke() = with(model) {
        getAvailableBimModelsUseCase(projectId, rootStructureId)
    }
}
