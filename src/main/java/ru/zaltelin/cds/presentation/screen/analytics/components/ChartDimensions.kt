/*
 * Collects the chart's layout sizes in one object, so the plot area, axis labels and legend
 * spacing are tuned from a single place. Every value is a fixed dp constant.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.ui.unit.dp

/**
 * Sizes of the consolidated line chart and its legend.
 */
object ChartDimensions {
    val containerPadding = 8.dp
    val chartHeight = 260.dp
    val yAxisWidth = 40.dp
    val horizontalPadding = 16.dp
    val topPadding = 8.dp
    val bottomPadding = 8.dp
    val xLabelHeight = 24.dp
    val xLabelOffset = 20.dp
    val xLabelWidth = 40.dp
    val xLabelBoxHeight = 20.dp
    val legendPadding = 8.dp
    val legendItemSpacing = 12.dp
    val legendVerticalSpacing = 4.dp
    val legendItemHorizontalPadding = 4.dp
    val legendColorBoxSize = 12.dp
    val legendColorBoxSpacing = 6.dp
}
