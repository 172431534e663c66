/*
 * Describes a rectangle by its x and y position and its width and height, as four Floats compared
 * by value.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

data class HighlightBox(
    val xPercent: Float,
    val yPercent: Float,
    val widthPercent: Float,
    val heightPercent: Float
)
