/*
 * Loads all PDF data for the view model's current document, project and structure ids.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import io.sentry.android.core.SentryLogcatAdapter

class PdfDataLoader(private val model: PdfViewModel) {
    internal suspend operator fun invoke() = with(model) {
        // Writes an error-level diagnostic marker through Sentry's logcat adapter before the load
        // begins.
        SentryLogcatAdapter.e("PDF_DIAGNOSTIC", "BEFORE loadAllPdfDataUseCase")
        loadAllPdfDataUseCase(documentId, projectId, structureId)
    }
}
