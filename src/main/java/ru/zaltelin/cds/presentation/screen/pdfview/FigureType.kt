/*
 * Enumerates six figure kinds, and ordinal and values() follow this declaration order.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

enum class FigureType {
    Arrow, Line,  Circle, Rectangle, Cross, Free
}
