/*
 * Pairs a chart legend's label text with its display color.
 */
package ru.zaltelin.cds.domain.analytics

import androidx.compose.ui.graphics.Color

data class LegendEntry(
    val label: String,
    val color: Color
)
