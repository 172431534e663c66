/*
 * One chart line: its normalized points, drawing color and label.
 */
package ru.zaltelin.cds.domain.analytics

import androidx.compose.ui.graphics.Color

data class CustomLineData(
    val points: List<NormalizedPoint>,
    val color: Color,
    val label: String
)
