// Stand-in for MPAndroidChart 3.1's chart data (com.github.mikephil.charting.data): entries, data sets
// and the data a chart is given.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

open class Entry(val x: Float, val y: Float)

class BarEntry(x: Float, y: Float) : Entry(x, y)

abstract class DataSet<T : Entry>(override val values: List<T>, override val label: String?) : IDataSet<T> {
    var color = 0
    override var valueTextSize = 17f
}

class LineDataSet(values: List<Entry>, label: String?) : DataSet<Entry>(values, label), ILineDataSet {
    var fillAlpha = 85
    var circleColor = 0
    var lineWidth = 2.5f
    var circleRadius = 8f
    var drawCircleHole = true
    var drawFilled = false
}

class BarDataSet(values: List<BarEntry>, label: String?) : DataSet<BarEntry>(values, label), IBarDataSet

abstract class ChartData<T : IDataSet<*>>(dataSets: List<T>) {
    val dataSets = dataSets.toMutableList()

    fun setValueTextSize(size: Float) = dataSets.forEach { it.valueTextSize = size }

    fun clearValues() = dataSets.clear()

    /** Nothing is derived from the data sets, so there is nothing to recompute. */
    fun notifyDataChanged() {}
}

class LineData(dataSets: List<ILineDataSet>) : ChartData<ILineDataSet>(dataSets)

class BarData(dataSets: List<IBarDataSet>) : ChartData<IBarDataSet>(dataSets)
