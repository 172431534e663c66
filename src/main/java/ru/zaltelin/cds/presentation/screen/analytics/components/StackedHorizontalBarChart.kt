/*
 * Draws a tappable horizontal bar chart with one row per user, followed by a color legend. The
 * composable sizes the column from the row count and records the chart box's pixel size. The
 * Canvas then calls drawChartWithFourParts to draw the axes, bar segments, name labels and totals.
 * The tap handler repeats the drawing's row math, so a tap's y position maps back to the row drawn
 * there and is passed to onBarClick. Names are shortened by formatName and shortenToFit, then
 * wrapped and vertically centered by drawMultiLineText.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import android.graphics.Color as AndroidColor
import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.domain.analytics.LegendEntry
import ru.zaltelin.cds.domain.analytics.UserTaskStats
import ru.zaltelin.cds.domain.analytics.taskTypeColors

@Composable
fun StackedHorizontalBarChart(
    userStats: List<UserTaskStats>,
    onBarClick: (UserTaskStats) -> Unit
) {
    // Stays IntSize.Zero until the first onSizeChanged callback; both drawing and tap handling
    // wait for a nonzero height.
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    // Longest total, used as the full-width reference for every bar; an empty list falls back to
    // 1.
    val maxTotal = userStats.maxOfOrNull { it.totalTasks } ?: 1

    // Height grows by 70dp per user plus 140dp; for example, 5 users give 490dp, and the weighted
    // Box gets what the legend leaves.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height((userStats.size * 70 + 140).dp)
            .verticalScroll(rememberScrollState())
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .onSizeChanged { containerSize = it }
        ) {
            androidx.compose.foundation.Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(userStats, containerSize) {
                        detectTapGestures { offset ->
                            if (containerSize.height > 0) {
                                val containerHeight = containerSize.height
                                val paddingTopPx = Y_PADDING_TOP.dp.toPx()
                                val paddingBottomPx = Y_PADDING_BOTTOM.dp.toPx()
                                // Same padding as the drawing; for example, a 600px height at
                                // density 1 leaves 600 - 20 - 50 = 530px for rows.
                                val chartHeight = containerHeight - paddingTopPx - paddingBottomPx

                                if (offset.y >= paddingTopPx && offset.y <= paddingTopPx + chartHeight) {
                                    val barHeight = chartHeight / userStats.size
                                    // With 5 users each row is 106px, so a tap at y=250 gives (250
                                    // - 20) / 106 = 2.17, which selects index 2.
                                    val clickedIndex = ((offset.y - paddingTopPx) / barHeight).toInt()
                                    if (clickedIndex in userStats.indices) {
                                        onBarClick(userStats[clickedIndex])
                                    }
                                }
                            }
                        }
                    }
            ) {
                // Skips drawing until the box has been measured.
                if (containerSize.height != 0) {
                    drawChartWithFourParts(
                        userStats = userStats,
                        maxTotal = maxTotal
                    )
                }
            }
        }

        ChartLegend(
            legendEntries = listOf(
                LegendEntry("Открыто", Color(0xFFF44336)),
                LegendEntry("Выполнено", Color(0xFFFF9800)),
                LegendEntry("Проверено", Color(0xFF4CAF50)),
                LegendEntry("Просрочено", Color(0xFF795548))
            ),
            modifier = Modifier.padding(bottom = 32.dp)
        )
    }
}

private fun DrawScope.drawChartWithFourParts(
    userStats: List<UserTaskStats>,
    maxTotal: Int
) {
    val namesAreaWidth = NAME_AREA_WIDTH.dp.toPx()
    val paddingLeft = namesAreaWidth + X_PADDING.dp.toPx()
    val paddingRight = X_PADDING_RIGHT.dp.toPx()
    val paddingTop = Y_PADDING_TOP.dp.toPx()
    val paddingBottom = Y_PADDING_BOTTOM.dp.toPx()

    val chartWidth = size.width - paddingLeft - paddingRight
    val chartHeight = size.height - paddingTop - paddingBottom
    // All rows share the plot height equally, and each bar is inset 3px above and below inside its
    // row.
    val barHeight = chartHeight / userStats.size
    val scale = chartWidth / maxTotal

    drawAxes(paddingLeft, paddingTop, chartWidth, chartHeight)

    userStats.forEachIndexed { index, stats ->
        val barTop = paddingTop + index * barHeight
        // Each bar stacks three counts left to right; taskTypeColors is indexed 0 to 2 in this
        // order.
        val parts = listOf(stats.openTasks, stats.completedTasks, stats.reviewedTasks)
        var xOffset = paddingLeft

        for (i in parts.indices) {
            val partWidth = parts[i] * scale
            // Zero counts draw nothing and do not move xOffset, so the next segment starts where
            // the last drawn one ended.
            if (parts[i] > 0) {
                drawRect(
                    color = taskTypeColors[i],
                    topLeft = Offset(xOffset, barTop + 3f),
                    size = Size(partWidth, barHeight - 6f)
                )

                // The count is printed inside the segment only when the segment is wider than
                // 30dp; the 5px drop roughly centers the baseline.
                if (partWidth > 30.dp.toPx()) {
                    drawContext.canvas.nativeCanvas.drawText(
                        parts[i].toString(),
                        xOffset + partWidth / 2,
                        barTop + barHeight / 2 + 5f,
                        Paint().apply {
                            color = AndroidColor.WHITE
                            textSize = 10.dp.toPx()
                            textAlign = Paint.Align.CENTER
                            typeface = Typeface.DEFAULT_BOLD
                        }
                    )
                }
                xOffset += partWidth
            }
        }

        drawContext.canvas.nativeCanvas.apply {
            val paint = Paint().apply {
                color = AndroidColor.BLACK
                textSize = 12.dp.toPx()
                textAlign = Paint.Align.LEFT
                isAntiAlias = true
            }
            // The name is first shortened to the name column minus 5dp, then wrapped to the column
            // minus 10dp, starting 5dp from the left edge.
            val shortName = formatName(stats.fullname, namesAreaWidth - 5.dp.toPx(), paint)
            drawMultiLineText(
                shortName,
                5.dp.toPx(),
                barTop + barHeight / 2,
                paint,
                namesAreaWidth - 10.dp.toPx(),
                14.dp.toPx()
            )
        }

        // Right-aligned 10dp from the right edge, with its baseline a seventh of the way down the
        // row.
        drawContext.canvas.nativeCanvas.drawText(
            stats.totalTasks.toString(),
            size.width - 10.dp.toPx(),
            barTop + barHeight / 7,
            Paint().apply {
                color = AndroidColor.BLACK
                textSize = 12.dp.toPx()
                textAlign = Paint.Align.RIGHT
                typeface = Typeface.DEFAULT_BOLD
            }
        )
    }
}

private fun android.graphics.Canvas.drawMultiLineText(
    text: String,
    startX: Float,
    centerY: Float,
    paint: Paint,
    maxWidth: Float,
    lineHeight: Float
) {
    // Greedy wrap: each word joins the current line while the measured text fits; a single word
    // wider than maxWidth still gets a line of its own.
    val words = text.split(" ")
    val lines = mutableListOf<String>()
    var currentLine = ""

    words.forEach { word ->
        val testLine = if (currentLine.isEmpty()) word else "$currentLine $word"
        if (paint.measureText(testLine) <= maxWidth) {
            currentLine = testLine
        } else {
            if (currentLine.isNotEmpty()) {
                lines.add(currentLine)
            }
            currentLine = word
        }
    }

    if (currentLine.isNotEmpty()) {
        lines.add(currentLine)
    }

    // More than two lines: keep only the first one, ending with an ellipsis
    if (lines.size > 2) {
        var firstLine = lines[0]
        for (i in firstLine.indices) {
            if (paint.measureText("${lines[0]}...") > maxWidth) {
                firstLine = firstLine.substring(0, i)
                break
            }
        }
        // Three or more lines collapse to a single line that ends with an ellipsis.
        lines[0] = "$firstLine..."
        while (lines.size > 1) {
            lines.removeAt(lines.lastIndex)
        }
    }

    val totalTextHeight = (lines.size - 1) * lineHeight
    // Baselines are centered on centerY; with two lines and a 14px line height they fall at
    // centerY-7 and centerY+7.
    val startYOffset = centerY - totalTextHeight / 2

    lines.forEachIndexed { index, line ->
        val yPos = startYOffset + index * lineHeight
        drawText(
            line,
            startX,
            yPos,
            paint
        )
    }
}

private fun DrawScope.drawAxes(
    paddingLeft: Float,
    paddingTop: Float,
    chartWidth: Float,
    chartHeight: Float
) {
    // Vertical axis along the left edge of the plot area, just right of the names column.
    drawLine(
        color = Color.Gray,
        start = Offset(paddingLeft, paddingTop),
        end = Offset(paddingLeft, paddingTop + chartHeight),
        strokeWidth = 1.5.dp.toPx()
    )
    // Horizontal axis along the bottom of the plot area.
    drawLine(
        color = Color.Gray,
        start = Offset(paddingLeft, paddingTop + chartHeight),
        end = Offset(paddingLeft + chartWidth, paddingTop + chartHeight),
        strokeWidth = 1.5.dp.toPx()
    )
}

private fun formatName(
    fullName: String,
    maxWidth: Float,
    paint: Paint
): String {
    // A name that already fits is returned unchanged, before any splitting.
    if (paint.measureText(fullName) <= maxWidth) {
        return fullName
    }

    val nameParts = fullName.split(" ").filter { it.isNotBlank() }

    // With two or more words, the first word is shortened to fit first; if the result is still too
    // wide, the second word is used whole or shortened.
    if (nameParts.size >= 2) {
        val lastName = nameParts[0]
        val firstName = nameParts[1]

        val lastNameShort = shortenToFit(lastName, maxWidth, paint)
        if (paint.measureText(lastNameShort) <= maxWidth) {
            return lastNameShort
        }

        if (paint.measureText(firstName) <= maxWidth) {
            return firstName
        }

        return shortenToFit(firstName, maxWidth, paint)
    }

    // Single-word names are shortened directly.
    return shortenToFit(fullName, maxWidth, paint)
}

private fun shortenToFit(
    text: String,
    maxWidth: Float,
    paint: Paint
): String {
    if (paint.measureText(text) <= maxWidth) {
        return text
    }

    // Binary search for the longest prefix that fits together with the ellipsis
    var low = 1
    // Searches prefix lengths 1 to length; longer prefixes fit while the measured width stays
    // within maxWidth. For example, length 11 first tries 6 characters, then moves up or down by
    // halves.
    var high = text.length
    var result = ""

    while (low <= high) {
        val mid = (low + high) / 2
        val candidate = text.take(mid) + "..."

        if (paint.measureText(candidate) <= maxWidth) {
            result = candidate
            low = mid + 1
        } else {
            high = mid - 1
        }
    }

    // Even one character plus the ellipsis is too wide, so this falls back to a bare ellipsis, or
    // to the first character and a period.
    if (result.isEmpty()) {
        result = if (maxWidth >= paint.measureText("...")) {
            "..."
        } else {
            text.take(1) + "."
        }
    }

    return result
}

/**
 * Margins in dp, converted to pixels at each use; the drawing and the tap handler share the top
 * and bottom values, which keeps their row positions in step.
 */
private const val NAME_AREA_WIDTH = 100
private const val X_PADDING = 10
private const val X_PADDING_RIGHT = 40
private const val Y_PADDING_TOP = 20
private const val Y_PADDING_BOTTOM = 50
private const val Y_CONSTRAINT = 7
