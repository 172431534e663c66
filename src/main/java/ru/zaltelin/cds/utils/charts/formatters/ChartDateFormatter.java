/*
 * Turns a chart axis value, read as epoch milliseconds, into a day.month.year label for an
 * MPAndroidChart axis.
 */
package ru.zaltelin.cds.utils.charts.formatters;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

import ru.zaltelin.cds.helpers.DateHelper;

public class ChartDateFormatter extends ValueFormatter {
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        long millis = (long) value;
        return DateHelper.getFromTimestamp(millis, "dd.MM.yyyy");
    }
}
