package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.domain.analytics.CustomChartBuilder
import ru.zaltelin.cds.domain.analytics.CustomChartData
import ru.zaltelin.cds.domain.analytics.CustomLineData
import ru.zaltelin.cds.domain.analytics.LegendEntry
import ru.zaltelin.cds.domain.analytics.NormalizedPoint
import ru.zaltelin.cds.domain.analytics.XLabel
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity

/**
 * Константы для конфигурации графика
 */
const val MIN_LABEL_SPACING_PX = 60f // Минимальное расстояние между метками в пикселях
private const val MIN_LABELS_COUNT = 20

/**
 * Константы для уровней масштабирования
 */
private const val ZOOM_PERCENT_20 = 20f
private const val ZOOM_PERCENT_10 = 10f
private const val ZOOM_PERCENT_5 = 5f
private const val ZOOM_PERCENT_2 = 2f
private const val ZOOM_15 = 15
private const val ZOOM_12 = 12
private const val ZOOM_8 = 8
private const val ZOOM_6 = 6
private const val ZOOM_4 = 4
private const val ZOOM_3 = 3
private const val ZOOM_2 = 2

/**
 * Компонент отображения консолидированного графика из ReportConsolidatedEntity
 */
@Composable
fun ConsolidatedChart(
    report: ReportConsolidatedEntity
) {
    // Rebuilt only when `report` changes, so pan and zoom recompositions reuse the same normalized
    // data. The five series go to the builder in this fixed order.
    val chartData = remember(report) {
        CustomChartBuilder(report).apply {
            addSet(report.all_notes_count)
            addSet(report.completed_notes_count)
            addSet(report.expired_notes_count)
            addSet(report.inWork_notes_count)
            addSet(report.open_notes_count)
        }.buildChartData()
    }

    Column(
        modifier = Modifier.padding(ChartDimensions.containerPadding)
    ) {
        // График с горизонтальным скроллом
        CustomLineChart(
            chartData = chartData,
            modifier = Modifier
                .fillMaxWidth()
                .height(ChartDimensions.chartHeight)
        )

        // Легенда
        ChartLegend(legendEntries = chartData.legendEntries)
    }
}

/**
 * Кастомный Canvas-based график линейчатой диаграммы с масштабированием
 */
@Composable
fun CustomLineChart(
    chartData: CustomChartData,
    modifier: Modifier = Modifier
) {
    val textMeasurer = rememberTextMeasurer()

    // Состояние для масштабирования и перемещения
    val scale = remember { mutableFloatStateOf(1f) }
    val translationX = remember { mutableFloatStateOf(0f) }
    val maxTranslationX = remember { mutableFloatStateOf(0f) }

    // Обновляем maxTranslationX при изменении scale
    LaunchedEffect(scale.floatValue) {
        // Keeps the pan range at [-(scale - 1), 0]. With this bound, x = 0 maps to ≤ 0 and x = 1
        // maps to ≥ 1, so the viewport never leaves the data. Example: at scale 3, translation
        // runs from -2 to 0.
        maxTranslationX.floatValue = (scale.floatValue - 1f).coerceAtLeast(0f)
    }

    // Вычисляем видимые метки на основе масштаба
    val visibleLabels by remember(chartData) {
        // Recomputed when `chartData` (the key), `scale` or `translationX` changes. Both states
        // are read inside the lambda.
        derivedStateOf {
            getVisibleLabelsWithZoom(chartData, scale.floatValue, translationX.floatValue)
        }
    }

    BoxWithConstraints(
        modifier = modifier
    ) {
        val totalWidth = maxWidth
        val chartWidth = totalWidth - ChartDimensions.yAxisWidth - ChartDimensions.horizontalPadding

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // Рендерим метки по оси X на отдельном слое
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                    .height(ChartDimensions.xLabelHeight)
                    .padding(
                        start = ChartDimensions.yAxisWidth,
                        top = ChartDimensions.topPadding,
                        end = ChartDimensions.horizontalPadding,
                        bottom = 0.dp
                    )
            ) {
                // Labels sit on a separate layer positioned in dp. The canvas below does its own
                // drawing in pixels.
                visibleLabels.forEach { xLabel ->
                    val labelX = (xLabel.position * scale.floatValue + translationX.floatValue)
                        .coerceIn(0f, 1f) * chartWidth.value

                    Box(
                        modifier = Modifier
                            .offset(x = labelX.dp - ChartDimensions.xLabelOffset, y = 0.dp)
                            .width(ChartDimensions.xLabelWidth)
                            .height(ChartDimensions.xLabelBoxHeight),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        Text(
                            text = xLabel.label,
                            modifier = Modifier.rotate(-45f),
                            color = Color.Black,
                            fontSize = ChartStyling.xLabelFontSize,
                            maxLines = 1
                        )
                    }
                }
            }

            // Рендерим график
            Canvas(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(
                        start = ChartDimensions.yAxisWidth,
                        top = ChartDimensions.xLabelHeight,
                        end = ChartDimensions.horizontalPadding,
                        bottom = ChartDimensions.bottomPadding
                    )
                    .pointerInput(Unit) {
                        // The `pointerInput(Unit)` block is not restarted. It reads the state
                        // holders each time, so it always sees current values.
                        detectTransformGestures(panZoomLock = false) { centroid: Offset, pan: Offset, zoom: Float, rotation: Float ->
                            val newScale = (scale.floatValue * zoom).coerceIn(1f, 100f)
                            // Converts the pixel drag into viewport fractions. Dragging across the
                            // full canvas width shifts the view by one whole viewport.
                            val newTranslationX = (translationX.floatValue + (pan.x / size.width)).coerceIn(-maxTranslationX.floatValue, 0f)

                            scale.floatValue = newScale
                            translationX.floatValue = newTranslationX
                        }
                    },
                onDraw = {
                    drawChart(
                        chartData = chartData,
                        textMeasurer = textMeasurer,
                        scale = scale.floatValue,
                        translationX = translationX.floatValue
                    )
                }
            )

            // Рендерим Y-ось и значения
            Canvas(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .width(ChartDimensions.yAxisWidth)
                    .fillMaxHeight()
                    .padding(
                        top = ChartDimensions.xLabelHeight,
                        bottom = ChartDimensions.bottomPadding
                    ),
                onDraw = {
                    drawYAxis(chartData = chartData, textMeasurer = textMeasurer)
                }
            )
        }
    }
}

/**
 * Получает видимые метки по оси X с учетом текущего масштаба
 */
private fun getVisibleLabelsWithZoom(
    chartData: CustomChartData,
    scale: Float,
    translationX: Float
): List<XLabel> {
    val visibleLabels = chartData.visibleXLabels
    if (visibleLabels.isEmpty()) return emptyList()

    // Фильтруем метки, которые попадают в видимую область после трансформации
    val transformedLabels = visibleLabels.mapNotNull { xLabel ->
        val scaledPosition = xLabel.position * scale + translationX
        // Positions use normalized space, where 0..1 is the visible window after scaling and
        // panning.
        if (scaledPosition in 0f..1f) {
            xLabel to scaledPosition
        } else {
            null
        }
    }

    if (transformedLabels.isEmpty()) return emptyList()

    // Количество меток зависит от уровня зума
    val zoomLevel = when {
        // Label count shrinks as zoom grows. At scale 1 up to 15 labels are shown; above scale 20,
        // only 4.
        scale > ZOOM_PERCENT_20 -> ZOOM_4
        scale > ZOOM_PERCENT_10 -> ZOOM_6
        scale > ZOOM_PERCENT_5 -> ZOOM_8
        scale > ZOOM_PERCENT_2 -> ZOOM_12
        else -> ZOOM_15
    }
    val desiredCount = minOf(
        zoomLevel,
        minOf(MIN_LABELS_COUNT, transformedLabels.size)
    )

    // Few enough labels to show them all without thinning.
    if (transformedLabels.size <= desiredCount) {
        return transformedLabels.map { it.first }
    }

    // Выбираем равномерно распределенные метки с учетом зума
    val step = transformedLabels.size.toFloat() / desiredCount
    // Evenly spaced picks. Example: 30 visible labels and desiredCount 15 give step 2, so indices
    // 0, 2, …, 28 are chosen. The `minOf` only guards against float rounding, because index * step
    // stays below size.
    val selectedLabels = (0 until desiredCount).map { index ->
        val labelIndex = minOf((index * step).toInt(), transformedLabels.size - 1)
        transformedLabels[labelIndex].first
    }

    // Всегда включаем первую и последнюю метку если они видны
    val first = transformedLabels.first().first
    val last = transformedLabels.last().first

    // First and last are appended when not already picked, so the result can exceed desiredCount
    // by up to two. In the example above, index 0 is already included and index 29 is added.
    return selectedLabels + listOfNotNull(
        if (first != selectedLabels.firstOrNull()) first else null,
        if (last != selectedLabels.lastOrNull()) last else null
    ).distinct()
}

/**
 * Основная функция отрисовки графика
 */
private fun DrawScope.drawChart(
    chartData: CustomChartData,
    textMeasurer: TextMeasurer,
    scale: Float = 1f,
    translationX: Float = 0f
) {
    // Leaves an 8px inset on each side, matching `padding`. `drawYAxis` uses the same inset, so
    // its ticks line up with the horizontal grid.
    val chartWidth = size.width - 16f
    val chartHeight = size.height - 16f
    val padding = 8f

    // Рисуем сетку
    drawGrid(
        contentWidth = chartWidth,
        contentHeight = chartHeight,
        paddingValue = padding,
        scale = scale
    )

    // Рисуем линии
    chartData.lines.forEach { lineData ->
        drawLineChart(
            lineData = lineData,
            chartData = chartData,
            contentWidth = chartWidth,
            contentHeight = chartHeight,
            paddingValue = padding,
            scale = scale,
            translationX = translationX,
            textMeasurer = textMeasurer
        )
    }
}

/**
 * Рисует линию на графике
 */
private fun DrawScope.drawLineChart(
    lineData: CustomLineData,
    chartData: CustomChartData,
    contentWidth: Float,
    contentHeight: Float,
    paddingValue: Float,
    scale: Float = 1f,
    translationX: Float = 0f,
    textMeasurer: TextMeasurer
) {
    // With fewer than two points, neither the line nor the dots are drawn.
    if (lineData.points.size < 2) return

    val path = Path()
    var isFirstPoint = true

    // Сортируем точки по X для корректного соединения
    val sortedPoints = lineData.points.sortedBy { it.x }
    sortedPoints.forEach { point ->
        // Применяем трансформацию масштабирования и перемещения
        val scaledX = point.x * scale + translationX

        // Пропускаем точки, которые находятся вне видимой области
        if (scaledX !in 0f..1f) {
            // Для точек вне видимой области, но рядом с границами, пытаемся соединить линию
            if (scaledX < 0f) {
                // A point just left of the view is replaced by the line's crossing of the left
                // edge, when the next point is visible or right of the view. Example: scaledX
                // -0.2 and next 0.3 give t = 0.2 / 0.5 = 0.4, so y = y0 + 0.4 × (y1 - y0).
                val nextIndex = sortedPoints.indexOf(point) + 1
                if (nextIndex < sortedPoints.size) {
                    val nextPoint = sortedPoints[nextIndex]
                    val nextScaledX = nextPoint.x * scale + translationX
                    if (nextScaledX >= 0f) {
                        // Интерполируем точку на левой границе
                        val t = -scaledX / (nextScaledX - scaledX)
                        val interpolatedY = point.y + (nextPoint.y - point.y) * t
                        val x = paddingValue
                        // Normalized y is flipped so that 0 sits at the bottom of the content and
                        // 1 at the top.
                        val y = paddingValue + contentHeight - (interpolatedY * contentHeight)
                        if (isFirstPoint) {
                            path.moveTo(x, y)
                            isFirstPoint = false
                        } else {
                            path.lineTo(x, y)
                        }
                    }
                }
            } else if (scaledX > 1f) {
                // Mirror case: the segment from the last visible point, or from a point left of
                // the view, is cut at the right edge.
                val prevIndex = sortedPoints.indexOf(point) - 1
                if (prevIndex >= 0) {
                    val prevPoint = sortedPoints[prevIndex]
                    val prevScaledX = prevPoint.x * scale + translationX
                    if (prevScaledX <= 1f) {
                        // Интерполируем точку на правой границе
                        val t = (1f - prevScaledX) / (scaledX - prevScaledX)
                        val interpolatedY = prevPoint.y + (point.y - prevPoint.y) * t
                        val x = paddingValue + contentWidth
                        val y = paddingValue + contentHeight - (interpolatedY * contentHeight)
                        if (isFirstPoint) {
                            path.moveTo(x, y)
                            isFirstPoint = false
                        } else {
                            path.lineTo(x, y)
                        }
                    }
                }
            }
            return@forEach
        }

        val x = paddingValue + (scaledX * contentWidth)
        val y = paddingValue + contentHeight - (point.y * contentHeight)

        if (isFirstPoint) {
            path.moveTo(x, y)
            isFirstPoint = false
        } else {
            path.lineTo(x, y)
        }
    }

    drawPath(
        path = path,
        color = lineData.color,
        style = Stroke(3f)
    )

    // Pairs each visible point with its index in `lineData.points`. The drawing pass identifies
    // labelled points by that index.
    data class VisiblePointInfo(
        val originalIndex: Int,
        val point: NormalizedPoint,
        val scaledX: Float
    )

    // Создаем список только видимых точек с их оригинальными индексами
    val visiblePointsWithIndices = mutableListOf<VisiblePointInfo>()
    lineData.points.forEachIndexed { index, point ->
        val scaledX = point.x * scale + translationX
        if (scaledX >= 0f && scaledX <= 1f) {
            visiblePointsWithIndices.add(VisiblePointInfo(index, point, scaledX))
        }
    }

    // Определяем какие точки получат метки значений
    val pointsToLabel = mutableSetOf<Int>()
    if (visiblePointsWithIndices.isNotEmpty()) {
        // Вычисляем оптимальное количество меток на основе ширины области и минимального пробела
        val availableWidth = contentWidth
        // Caps labels so they are at least 60px apart. Example: 900px of content allows 15.
        val maxLabelsByWidth = maxOf(1, (availableWidth / MIN_LABEL_SPACING_PX).toInt())

        // Количество меток зависит от уровня зума
        val zoomLevel = when {
            // Value labels are sparser than X labels: 8 at scale ≤ 2, down to 2 above scale 20.
            scale > ZOOM_PERCENT_20 -> ZOOM_2
            scale > ZOOM_PERCENT_10 -> ZOOM_3
            scale > ZOOM_PERCENT_5 -> ZOOM_4
            scale > ZOOM_PERCENT_2 -> ZOOM_6
            else -> ZOOM_8 // Обычный диапазон
        }
        val desiredCount = minOf(
            zoomLevel,  // Фиксированный уровень зума
            minOf(
                maxLabelsByWidth, // Не больше чем позволяет ширина
                visiblePointsWithIndices.size // Не больше чем есть точек
            )
        )

        if (visiblePointsWithIndices.size <= desiredCount) {
            // Если видимых точек мало, показываем метки для всех
            visiblePointsWithIndices.forEach { pointsToLabel.add(it.originalIndex) }
        } else {
            // Выбираем равномерно распределенные точки
            val step = visiblePointsWithIndices.size.toFloat() / desiredCount
            for (i in 0 until desiredCount) {
                val visibleIndex = minOf((i * step).toInt(), visiblePointsWithIndices.size - 1)
                pointsToLabel.add(visiblePointsWithIndices[visibleIndex].originalIndex)
            }

            // Всегда добавляем крайние точки для лучшей визуализации
            visiblePointsWithIndices.minByOrNull { it.scaledX }?.let { pointsToLabel.add(it.originalIndex) }
            visiblePointsWithIndices.maxByOrNull { it.scaledX }?.let { pointsToLabel.add(it.originalIndex) }
        }
    }

    // Рисуем точки с аннотациями
    lineData.points.forEachIndexed { index, point ->
        // Применяем трансформацию масштабирования и перемещения
        val scaledX = point.x * scale + translationX

        // Пропускаем точки, которые находятся вне видимой области
        if (scaledX !in 0f..1f) return@forEachIndexed

        var x = paddingValue + (scaledX * contentWidth)
        val y = paddingValue + contentHeight - (point.y * contentHeight)

        // Рисуем точку
        drawCircle(
            color = lineData.color,
            radius = 4f,
            center = Offset(x, y)
        )

        // Добавляем аннотацию к точке только если она выбрана для отображения
        if (index in pointsToLabel) {
            // Maps normalized y back to a data value, truncated toward zero. Example: minY 0, maxY
            // 50, y 0.5 gives "25".
            val value = (chartData.minY + point.y * (chartData.maxY - chartData.minY)).toInt().toString()
            // This measurement only sizes the background. The black copy below is what gets drawn.
            val textLayoutResult = textMeasurer.measure(
                text = value,
                style = TextStyle(
                    color = lineData.color,
                    fontSize = ChartStyling.valueLabelFontSize
                )
            )

            // Adds 4px of width (2px per side) and 2px of height for the background. The text
            // shares the background's top edge, so the extra height falls below the text.
            val textWidth = textLayoutResult.size.width + 4f
            val textHeight = textLayoutResult.size.height + 2f

            // Корректируем позицию для избежания выхода за границы графика
            val adjustedX = when {
                // Within 2% of an edge, the label is clamped so its background stays inside the
                // content area.
                scaledX < 0.02f -> { // Почти первая точка - сдвигаем вправо
                    x.coerceAtLeast(textWidth / 2 + paddingValue)
                }
                scaledX > 0.98f -> { // Почти последняя точка - сдвигаем влево
                    x.coerceAtMost(paddingValue + contentWidth - textWidth / 2)
                }
                else -> x
            }

            // Фон для аннотации с альфа-каналом для лучшей читаемости
            drawRect(
                color = Color.White.copy(alpha = 0.8f),
                topLeft = Offset(adjustedX - textWidth / 2, y - textHeight - 10f),
                size = Size(textWidth, textHeight)
            )

            // Текст аннотации
            val textMeasure = textMeasurer.measure(
                text = value,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = ChartStyling.valueLabelFontSize
                )
            )
            drawText(
                textLayoutResult = textMeasure,
                topLeft = Offset(
                    adjustedX - textLayoutResult.size.width / 2,
                    y - textLayoutResult.size.height - 12f
                ) // Центрируем текст
            )
        }
    }
}

/**
 * Рисует сетку на графике
 */
private fun DrawScope.drawGrid(
    contentWidth: Float,
    contentHeight: Float,
    paddingValue: Float,
    scale: Float = 1f
) {
    val gridColor = Color.LightGray.copy(alpha = 0.3f)
    // Only the density of the vertical lines follows the zoom. They are spread evenly over the
    // visible width and do not move with `translationX`. At scale 1 this gives 10 intervals, drawn
    // as 11 lines.
    val gridLines = (10 * scale).toInt().coerceIn(5, 100) // Количество линий сетки зависит от масштабирования

    // Вертикальные линии сетки
    for (i in 0..gridLines) {
        val x = paddingValue + (i * contentWidth / gridLines)
        drawLine(
            color = gridColor,
            start = Offset(x, paddingValue),
            end = Offset(x, paddingValue + contentHeight),
            strokeWidth = 1f
        )
    }

    // Горизонтальные линии сетки
    for (i in 0 until 6) {
        // Six lines at fifths of the height. They match the five Y-axis ticks plus the baseline.
        val y = paddingValue + (i * contentHeight / 5f)
        drawLine(
            color = gridColor,
            start = Offset(paddingValue, y),
            end = Offset(paddingValue + contentWidth, y),
            strokeWidth = 1f
        )
    }
}

/**
 * Рисует ось Y со значениями
 */
private fun DrawScope.drawYAxis(
    chartData: CustomChartData,
    textMeasurer: TextMeasurer
) {
    // Отображаем значения от 0 до максимума
    val chartHeight = size.height - 16f
    // Same 8px inset and the same vertical padding modifiers as the chart canvas, so each tick
    // sits on a horizontal grid line.
    val startY = 8f

    // Вертикальная линия оси Y у правого края
    drawLine(
        color = Color.Black,
        start = Offset(size.width - 1f, startY),
        end = Offset(size.width - 1f, startY + chartHeight),
        strokeWidth = 2f
    )

    // Горизонтальные линии и значения
    val zeroY = startY + chartHeight // Нулевая линия на нижнем краю
    val maxValue = chartData.maxY // Только максимальное значение

    // Рисуем засечки и значения (только положительные)
    for (i in 1 until 6) { // Начинаем с 1 (пропускаем 0)
        val y = zeroY - (i.toFloat() * chartHeight / 5f) // Распределяем снизу вверх
        // Tick values are fifths of maxY, counted from zero. Example: maxY 50 gives 10, 20, 30,
        // 40, 50.
        val value = (0f + (maxValue - 0f) * i.toFloat() / 5f).toInt().toString()

        // Рисуем значение
        val textLayoutResult = textMeasurer.measure(
            text = value,
            style = TextStyle(
                color = Color.Black,
                fontSize = ChartStyling.yLabelFontSize
            )
        )
        // Right-aligned, 8px left of the axis line, and vertically centred on the tick.
        val textX = size.width - textLayoutResult.size.width - 8f
        val textY = y - textLayoutResult.size.height / 2
        drawText(
            textLayoutResult = textLayoutResult,
            topLeft = Offset(textX, textY)
        )

        // Короткая засечка у оси
        drawLine(
            color = Color.Black,
            start = Offset(size.width - 5f, y),
            end = Offset(size.width, y),
            strokeWidth = 2f
        )
    }
}

/**
 * Отображает легенду графика в FlowRow для адаптации под ширину экрана
 */
@Composable
fun ChartLegend(
    legendEntries: List<LegendEntry>,
    modifier: Modifier = Modifier
) {
    // FlowRow wraps entries onto new rows when they don't fit the width.
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(ChartDimensions.legendPadding),
        horizontalArrangement = Arrangement.spacedBy(ChartDimensions.legendItemSpacing),
        verticalArrangement = Arrangement.spacedBy(ChartDimensions.legendVerticalSpacing)
    ) {
        legendEntries.forEach { entry ->
            LegendItem(entry = entry)
        }
    }
}

/**
 * Элемент легенды
 */
@Composable
fun LegendItem(
    entry: LegendEntry
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(horizontal = ChartDimensions.legendItemHorizontalPadding, vertical = 0.dp)
    ) {
        Box(
            modifier = Modifier
                .size(ChartDimensions.legendColorBoxSize)
                .background(
                    color = entry.color
                )
        )
        Spacer(modifier = Modifier.width(ChartDimensions.legendColorBoxSpacing))
        Text(
            text = entry.label,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
