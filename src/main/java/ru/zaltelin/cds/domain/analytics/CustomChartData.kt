/*
 * Holds a finished chart: normalized lines, legend, y range and x labels.
 */
package ru.zaltelin.cds.domain.analytics

data class CustomChartData(
    val lines: List<CustomLineData>,
    val legendEntries: List<LegendEntry>,
    val minY: Float,
    val maxY: Float,
    val visibleXLabels: List<XLabel>
)
