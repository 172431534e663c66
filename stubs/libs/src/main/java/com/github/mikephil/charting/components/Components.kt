// Stand-in for MPAndroidChart 3.1's chart components (com.github.mikephil.charting.components):
// axes, legend and description holding their settings.
package com.github.mikephil.charting.components

import android.graphics.DashPathEffect
import com.github.mikephil.charting.formatter.ValueFormatter

abstract class ComponentBase {
    var isEnabled = true
    /**
     * Kept as given; MPAndroidChart clamps the text size to 6–24 and converts it from dp to
     * pixels.
     */
    var textSize = 10f
}

class Description : ComponentBase()

abstract class AxisBase : ComponentBase() {
    var drawAxisLine = true
    var drawGridLines = true
    var drawLabels = true
    var labelCount = 6
    var axisMinimum = 0f
    /**
     * Can read null here; MPAndroidChart substitutes a default formatter for null.
     */
    var valueFormatter: ValueFormatter? = null
}

class XAxis : AxisBase() {
    var position = XAxisPosition.TOP

    enum class XAxisPosition { TOP, BOTTOM }
}

class YAxis : AxisBase() {
    var drawTopYLabelEntry = true
}

class Legend : ComponentBase() {
    var wordWrapEnabled = false
    var custom: List<LegendEntry> = emptyList()
    var verticalAlignment = LegendVerticalAlignment.BOTTOM
    var horizontalAlignment = LegendHorizontalAlignment.LEFT
    var orientation = LegendOrientation.HORIZONTAL
    var drawInside = false
    var formSize = 8f
    var xEntrySpace = 6f

    enum class LegendForm { DEFAULT }
    enum class LegendVerticalAlignment { TOP, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, RIGHT }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }
}

class LegendEntry(
    val label: String?,
    val form: Legend.LegendForm,
    val formSize: Float,
    val formLineWidth: Float,
    val formLineDashEffect: DashPathEffect?,
    val formColor: Int,
)
