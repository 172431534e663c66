/*
 * Delegates to the view model's getFavoriteStatusUseCase, passing no arguments.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

class FavoriteStatusLoader(private val model: PdfViewModel) {
    internal suspend operator fun invoke() = with(model) {
        getFavoriteStatusUseCase()
    }
}
