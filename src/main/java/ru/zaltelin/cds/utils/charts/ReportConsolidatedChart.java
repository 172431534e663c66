/*
 * Builds line-chart data for the MPAndroidChart library from a consolidated report. Each addSet
 * call turns one count series into a line. Its x values come from the report's date labels read
 * with the yyyy-MM-dd pattern, and its y values are the counts. The line colour is parsed from an
 * rgba(...) string, and a matching legend entry is added at the same time, so getLineData and
 * getLegendEntries list the series in the same order.
 */
package ru.zaltelin.cds.utils.charts;

import android.graphics.Color;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

import ru.zaltelin.cds.entities.analytics.ReportConsolidatedCountEntity;
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity;
import ru.zaltelin.cds.helpers.DateHelper;

public class ReportConsolidatedChart {

    /**
     * dataSets and legendEntries grow together, one element each per addSet call.
     */
    private ArrayList<ILineDataSet> dataSets = new ArrayList<>();
    private ArrayList<LegendEntry> legendEntries = new ArrayList<>();
    private ReportConsolidatedEntity report;

    public ReportConsolidatedChart(ReportConsolidatedEntity reportEntity)
    {
        this.report = reportEntity;
    }

    public void addSet(ReportConsolidatedCountEntity item)
    {

        ArrayList<Float> data = new ArrayList<>();
        ArrayList<Entry> chartEntry = new ArrayList<>();

        for (int i = 0; i < item.data.size(); i++)
        {
            // Each value goes through intValue() before it becomes a Float, so the plotted y
            // values are whole numbers.
            data.add(i, Float.valueOf(item.data.get(i).intValue()));
        }

        // The loop runs over the labels and reads data at the same index, so the series needs at
        // least as many values as there are labels, or get throws IndexOutOfBoundsException.
        for (int i = 0; i < this.report.labels.size(); i++)
        {
            chartEntry.add(new Entry(DateHelper.getTimestamp(this.report.labels.get(i), "yyyy-MM-dd"), data.get(i)));
        }

        // The label is left empty because the legend is built separately from legendEntries.
        LineDataSet lineDataSet = new LineDataSet(chartEntry, "");

        // A fill alpha of 0 makes the enabled fill below the line invisible.
        lineDataSet.setFillAlpha(0);
        lineDataSet.setColor(parseRGBA(item.borderColor));
        lineDataSet.setCircleColor(parseRGBA(item.borderColor));
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(4f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawFilled(true);

        dataSets.add(lineDataSet);

        addLegendEntry(item);

    }

    public LineData getLineData()
    {
        return new LineData(dataSets);
    }

    public ArrayList<LegendEntry> getLegendEntries()
    {
        return legendEntries;
    }

    private void addLegendEntry(ReportConsolidatedCountEntity item)
    {
        // The legend form is drawn at size 16 with a line width of 4, with no dash effect, in the
        // line's colour.
        LegendEntry legendEntry =
                new LegendEntry(item.label, Legend.LegendForm.DEFAULT, 16f, 4f, null, parseRGBA(item.borderColor));
        legendEntries.add(legendEntry);
    }

    private int parseRGBA(String colorString) {
        // Убираем префикс "rgba(" и суффикс ")"
        colorString = colorString.replace("rgba(", "").replace(")", "");

        // Разделяем строку на компоненты R, G, B, A
        String[] components = colorString.split(",");

        // Input such as "rgb(1,2,3)" keeps its prefix, splits into three parts and lands here.
        // Parts that are not numbers throw NumberFormatException below.
        if (components.length != 4) {
            throw new IllegalArgumentException("Неверный формат RGBA строки");
        }

        // Преобразуем компоненты R, G, B в целые числа
        int red = Integer.parseInt(components[0].trim());
        int green = Integer.parseInt(components[1].trim());
        int blue = Integer.parseInt(components[2].trim());

        // Преобразуем компонент A в float и масштабируем его до диапазона [0, 255]
        float alphaFloat = Float.parseFloat(components[3].trim());
        // For example, "rgba(255, 99, 132, 0.5)" gives an alpha of Math.round(127.5) = 128, so the
        // colour is argb(128, 255, 99, 132).
        int alpha = Math.round(alphaFloat * 255);

        // Используем Color.argb() для создания целочисленного цвета
        return Color.argb(alpha, red, green, blue);
    }

}
