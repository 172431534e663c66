/*
 * Value type of two float coordinate pairs, (xP0, yP0) and (xP1, yP1), compared by value.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

data class SelectedArea(val xP0: Float, val yP0: Float, val xP1: Float, val yP1: Float)
