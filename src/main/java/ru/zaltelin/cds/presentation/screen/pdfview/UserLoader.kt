/*
 * Fetches the current user entity through the view model's use case.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

class UserLoader(private val model: PdfViewModel) {
    internal suspend operator fun invoke() = with(model) {
        getCurrentUserEntityUseCase()
    }
}
