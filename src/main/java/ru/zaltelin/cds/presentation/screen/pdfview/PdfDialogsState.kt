package ru.zaltelin.cds.presentation.screen.pdfview

/**
 * Состояние диалогов экрана просмотра PDF — флаги без payload.
 */
data class PdfDialogsState(
    val showTappedNotes: Boolean = false,
    val showRemoveFigures: Boolean = false,
)
