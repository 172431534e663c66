package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.ui.unit.sp

/**
 * Text sizes of the consolidated line chart.
 */
object ChartStyling {
    val xLabelFontSize = 10.sp
    val yLabelFontSize = 10.sp
    val valueLabelFontSize = 9.sp
}
