/*
 * Holds the PDF view's drawing state, where a null selectedFigure means no figure is selected.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import ru.zaltelin.cds.utils.draw.Figure

data class DrawState(
    val selectedFigure: Figure? = null
)
