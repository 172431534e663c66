/*
 * Turns a consolidated report into chart data, with each point scaled to the 0..1 range on both
 * axes. Callers add series with addSet, which stores evenly spaced x positions and a zero y. They
 * then call buildChartData, which finds the y range, rewrites the stored lines with y values taken
 * from the matching report series, and places the date labels along x.
 */
package ru.zaltelin.cds.domain.analytics

import androidx.compose.ui.graphics.Color

import ru.zaltelin.cds.entities.analytics.ReportConsolidatedCountEntity
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity

class CustomChartBuilder(private val report: ReportConsolidatedEntity) {

    private val lines: MutableList<CustomLineData> = mutableListOf()
    private val legendEntries: MutableList<LegendEntry> = mutableListOf()

    /**
     * The label is shared by the line and its legend entry, and it later locates the series in the
     * report again.
     */
    fun addSet(item: ReportConsolidatedCountEntity) {
        val color = parseColor(item.borderColor)
        val normalizedPoints = createNormalizedPoints(item)
        lines.add(CustomLineData(points = normalizedPoints, color = color, label = item.label))
        legendEntries.add(LegendEntry(label = item.label, color = color))
    }

    /**
     * calculateYRange must run first, because it replaces the stored lines with their normalized
     * copies.
     */
    fun buildChartData(): CustomChartData {
        val (minY, maxY) = calculateYRange()
        val visibleXLabels = createVisibleXLabels()
        return CustomChartData(
            lines = lines,
            legendEntries = legendEntries,
            minY = minY,
            maxY = maxY,
            visibleXLabels = visibleXLabels
        )
    }

    private fun createNormalizedPoints(item: ReportConsolidatedCountEntity): List<NormalizedPoint> {
        val pointCount = item.data.size
        return item.data.mapIndexed { index, _ ->
            val x = if (pointCount > 1) index.toFloat() / (pointCount - 1) else 0f
            NormalizedPoint(x = x, y = 0f) // y будет нормализован позже
        }
    }

    private fun calculateYRange(): Pair<Float, Float> {
        // Values come from the report series, not from the stored points, which hold only
        // positions.
        val allValues = lines.flatMap { line ->
            findDatasetByLabel(line.label).data.map { it.toFloat() }
        }
        val minY = allValues.minOrNull() ?: 0f
        // With no series, maxY becomes 100, which rounds up to a top of 150 below.
        val maxY = allValues.maxOrNull() ?: 100f

        // Расчет окончательного maxY
        val finalMaxY = when {
            maxY == 0f -> 10f
            maxY <= 10 -> (maxY + 2).coerceAtLeast(5f)
            maxY <= 50 -> 10f * ((maxY / 10).toInt() + 1)
            else -> (((maxY / 50).toInt() + 1) * 50f)
        }

        // Обновляем нормализованные точки с правильным диапазоном
        val updatedLines = lines.map { line ->
            val dataset = findDatasetByLabel(line.label)
            val normalizedPoints = line.points.mapIndexed { index, point ->
                val originalY = dataset.data.getOrNull(index)?.toFloat() ?: 0f
                // Only the span is floored at 1. With minY 2 and a top of 40, a value of 21 maps
                // to 19 / 38 = 0.5.
                val normalizedY = (originalY - minY) / (finalMaxY - minY).coerceAtLeast(1f)
                point.copy(y = normalizedY)
            }
            line.copy(points = normalizedPoints)
        }

        // Обновляем lines в builder
        lines.clear()
        lines.addAll(updatedLines)
        return minY to finalMaxY
    }

    private fun findDatasetByLabel(label: String): ReportConsolidatedCountEntity {
        // Branches are tried in order, so a label shared by two series resolves to the first, and
        // an unknown label falls back to the all-notes series.
        return when (label) {
            report.all_notes_count.label -> report.all_notes_count
            report.completed_notes_count.label -> report.completed_notes_count
            report.expired_notes_count.label -> report.expired_notes_count
            report.inWork_notes_count.label -> report.inWork_notes_count
            report.open_notes_count.label -> report.open_notes_count
            else -> report.all_notes_count
        }
    }

    private fun createVisibleXLabels(): List<XLabel> {
        // Positions depend only on the report's label count, so they line up with series points
        // when the lengths match.
        val pointCount = report.labels.size
        val formattedLabels = report.labels.map { formatDateLabel(it) }
        return formattedLabels.mapIndexed { index, label ->
            val x = if (pointCount > 1) index.toFloat() / (pointCount - 1) else 0f
            XLabel(label = label, position = x)
        }
    }

    private fun formatDateLabel(dateString: String): String {
        // Both accepted forms become day.month with a two-digit year, and the whole string must
        // match, so anything else passes through unchanged.
        return try {
            when {
                dateString.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) -> {
                    val day = dateString.substring(8, 10)
                    val month = dateString.substring(5, 7)
                    val year = dateString.substring(2, 4)
                    "$day.$month.$year"
                }
                dateString.matches(Regex("\\d{2}\\.\\d{2}\\.\\d{4}")) -> {
                    val day = dateString.substring(0, 2)
                    val month = dateString.substring(3, 5)
                    val year = dateString.substring(8, 10)
                    "$day.$month.$year"
                }
                else -> dateString
            }
        } catch (e: Exception) {
            dateString
        }
    }

    private fun parseColor(colorString: String): Color {
        return try {
            // Strings starting with "rgb(" fall to the default blue, and a malformed hex string
            // makes the platform parser throw, which also yields blue.
            when {
                colorString.startsWith("rgba") -> parseRgbaColor(colorString)
                colorString.startsWith("#") -> Color(android.graphics.Color.parseColor(colorString))
                else -> Color.Blue
            }
        } catch (e: Exception) {
            Color.Blue
        }
    }

    private fun parseRgbaColor(rgbaString: String): Color {
        // The alpha group is optional and defaults to 1 when missing, while channels are scaled
        // from 0..255 to 0..1.
        val pattern = Regex("rgba?\\((\\d+),\\s*(\\d+),\\s*(\\d+)(?:,\\s*([\\d.]+))?\\)")
        val matchResult = pattern.find(rgbaString)
        return if (matchResult != null) {
            val (r, g, b, a) = matchResult.destructured
            Color(
                red = r.toInt() / 255f,
                green = g.toInt() / 255f,
                blue = b.toInt() / 255f,
                alpha = a.toFloatOrNull() ?: 1f
            )
        } else {
            Color.Blue
        }
    }
}
