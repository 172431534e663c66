// Stand-in for MPAndroidChart 3.1's data set interfaces (com.github.mikephil.charting.interfaces.datasets).
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry

interface IDataSet<T : Entry> {
    val values: List<T>
    val label: String?
    var valueTextSize: Float
}

interface ILineDataSet : IDataSet<Entry>

interface IBarDataSet : IDataSet<BarEntry>
