/*
 * Requests a favorite-status change for the current document, sending its id, the fixed type
 * "document" and the isFavorite flag read from UI state.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

class FavoriteStatusChanger(private val model: PdfViewModel) {
    internal suspend operator fun invoke() = with(model) {
        changeFavoriteStatusUseCase(
            modelId = documentId,
            modelType = "document",
            currentStatus = _uiState.value.isFavorite
        )
    }
}
