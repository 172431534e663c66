/*
 * Closed set of interaction modes; only Draw carries data, its figure type.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

sealed interface PdfMode {
    data object Pan : PdfMode

    data object AddNote : PdfMode

    data class Draw(val figureType: FigureType) : PdfMode

    data object Select : PdfMode
}
