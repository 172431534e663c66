// Stand-in for MPAndroidChart 3.1's chart views (com.github.mikephil.charting.charts): Views that keep
// their data, axes and legend; they draw no chart.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.LineData

abstract class Chart<T : ChartData<*>>(context: Context, attrs: AttributeSet?, defStyle: Int) :
    View(context, attrs, defStyle) {
    var data: T? = null
        set(value) {
            field = value
            invalidate()
        }
    val legend = Legend()
    val description = Description()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var touchEnabled = true
    var dragEnabled = true
    var scaleEnabled = true
    private val extraOffsets = FloatArray(4)

    /**
     * Stored as given and never applied, unlike MPAndroidChart, which converts these dp values to
     * pixels for its layout.
     */
    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        floatArrayOf(left, top, right, bottom).copyInto(extraOffsets)
    }

    /**
     * Only redraws, unlike MPAndroidChart, which first recomputes the axis ranges and legend from
     * the data.
     */
    fun notifyDataSetChanged() = invalidate()
}

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    Chart<LineData>(context, attrs, defStyle) {
    /** Nothing is highlighted, so there is nothing to reset. */
    fun resetTracking() {}
}

class HorizontalBarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    Chart<BarData>(context, attrs, defStyle) {
    var drawBarShadow = false
    var drawValueAboveBar = true
    var maxVisibleValueCount = 100
    var pinchZoom = false
    var drawGridBackground = false
    var fitBars = false
}
