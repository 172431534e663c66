/*
 * Shows a project's analytics: a spinner picks one of three report types, two date cards pick the
 * period, and the presenter is asked for that report. The presenter answers through the contract
 * callbacks. onSuccessGetReportConsolidated fills the line chart, onSuccessReportNotes fills the
 * horizontal bar chart of note counts per person, and onFailed shows error toasts. The spinner
 * listener, the date pickers and getAnalytics share the report type list and the two stored date
 * strings. onCreateView must run first to create the binding and the listener, and
 * onActivityCreated creates the presenter before the spinner is filled, because a selection
 * triggers a fetch.
 */
package ru.zaltelin.cds.fragments.project.analytics;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import io.github.muddz.styleabletoast.StyleableToast;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.R;
import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.contracts.AnalyticsContractInterface;
import ru.zaltelin.cds.databinding.FragmentProjectAnalyticsBinding;
import ru.zaltelin.cds.entities.analytics.RatingNotes;
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity;
import ru.zaltelin.cds.entities.analytics.ReportTypeView;
import ru.zaltelin.cds.fragments.project.BaseProjectFragment;
import ru.zaltelin.cds.helpers.DateHelper;
import ru.zaltelin.cds.presenters.AnalyticsPresenter;
import ru.zaltelin.cds.utils.charts.ReportConsolidatedChart;
import ru.zaltelin.cds.utils.charts.formatters.ChartDateFormatter;

public class AnalyticsFragment extends BaseProjectFragment implements AnalyticsContractInterface.View {
    /**
     * Spinner items in display order, so a spinner position indexes this list directly; it is
     * filled once per fragment instance.
     */
    private final List<ReportTypeView> reportTypes = new ArrayList<>();
    private AnalyticsPresenter analyticsPresenter;
    private FragmentProjectAnalyticsBinding binding;
    /**
     * The stored end date of the period, kept as "yyyy-MM-dd"; it starts from the current date and
     * is replaced whenever the end picker is confirmed.
     */
    private String defaultDateEnd = DateHelper.format(DateHelper.getCurrentDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
    /**
     * The stored start date, taken from DateHelper.getDate(-7) and reformatted; it bounds the end
     * picker and is replaced when the start picker is confirmed.
     */
    private String defaultDateStart = DateHelper.format(DateHelper.getDate(-7), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding is inflated before the super call, and its root is what this method returns;
        // the result of super.onCreateView is not used.
        binding = FragmentProjectAnalyticsBinding.inflate(inflater, container, false);
        super.onCreateView(inflater, container, savedInstanceState);

        // Fills view fields inherited from BaseProjectFragment with views from this fragment's
        // layout.
        noPermissions = binding.getRoot().findViewById(R.id.noPermissions);
        permissionNoRights = binding.getRoot().findViewById(R.id.lbl_permission_no_rights);
        emptyData = binding.getRoot().findViewById(R.id.emptyData);
        breadcrumbsLayout = binding.getRoot().findViewById(R.id.breadcrumbsLayout);
        successCnt = binding.getRoot().findViewById(R.id.success);
        warningCnt = binding.getRoot().findViewById(R.id.warning);
        dangerCnt = binding.getRoot().findViewById(R.id.danger);

        binding.changeReport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes reportTypes; the labels are switched before the fetch so
                // they match the chosen report type.
                binding.reportDescription.setText(reportTypes.get(position).getDescription());
                setViewForReportType(reportTypes.get(position).getType());
                getAnalytics(reportTypes.get(position).getType());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When not in the main pane, the reports permission is required; returning here leaves the
        // presenter null and the spinner empty.
        if (!isMainPane && !permissionService.hasAccess("page.view.reports")) {
            noPermissions.setVisibility(View.VISIBLE);
            return;
        }

        // Archive mode shows its own view and also returns before the presenter and charts are set
        // up.
        if (settingsEntity != null && settingsEntity.getShowArchive() == 1) {
            binding.archiveMode.getRoot().setVisibility(View.VISIBLE);
            return;
        }

        // Must come before createChangeReport, since selecting a spinner item calls getAnalytics,
        // which uses this presenter.
        analyticsPresenter = new AnalyticsPresenter(requireContext(), this, projectId, isMainPane);
        binding.startHint.setText(defaultDateStart);
        binding.endHint.setText(defaultDateEnd);

        // Each picker opens on the currently stored date for its side of the period.
        binding.startCard.setOnClickListener(v -> openDatePicker(binding.startHint, defaultDateStart, true));
        binding.endCard.setOnClickListener(v -> openDatePicker(binding.endHint, defaultDateEnd, false));

        initReportHorizontalBarChart();
        initReportConsolidateChart();
        createChangeReport();
    }

    private void createChangeReport() {
        // The list is a field of the fragment instance, so this guard stops duplicate entries when
        // the view is recreated and this method runs again.
        if (reportTypes.isEmpty()) {
            reportTypes.add(new ReportTypeView(getString(R.string.report_statistic_title),
                    getString(R.string.report_statistic_description),
                    ReportTypeView.ReportType.STATISTIC));
            reportTypes.add(new ReportTypeView(getString(R.string.report_author_title),
                    getString(R.string.analytics_report_consolidated_info),
                    ReportTypeView.ReportType.AUTHOR));
            reportTypes.add(new ReportTypeView(getString(R.string.report_executor_title),
                    getString(R.string.report_executor_description),
                    ReportTypeView.ReportType.EXECUTOR));
        }

        // ArrayAdapter shows each ReportTypeView through its toString.
        ArrayAdapter<ReportTypeView> adapter = new ArrayAdapter<>(requireContext(), androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, reportTypes);
        binding.changeReport.setAdapter(adapter);
        binding.changeReport.setSelection(0);
    }

    /**
     * AUTHOR reports take a single date, so the end card and its label are hidden with INVISIBLE,
     * which keeps their layout space. Other types restore them only if they were hidden. When
     * online, getAnalytics then overwrites the start hint set here with the stored start date.
     */
    private void setViewForReportType(ReportTypeView.ReportType type) { // скрытие/показ полей конечной даты
        if (type == ReportTypeView.ReportType.AUTHOR) {
            binding.endCard.setVisibility(View.INVISIBLE);
            binding.dateEndPeriodLabel.setVisibility(View.INVISIBLE);
            binding.dateStartPeriodLabel.setText(R.string.analytics_date);
            binding.startHint.setText(R.string.analytics_date_hint);
        } else if (binding.endCard.getVisibility() == View.INVISIBLE) {
            binding.dateStartPeriodLabel.setText(R.string.analytics_date_start);
            binding.startHint.setText(R.string.analytics_date_start_hint);
            binding.endCard.setVisibility(View.VISIBLE);
            binding.dateEndPeriodLabel.setVisibility(View.VISIBLE);
        }
    }

    private void getAnalytics(ReportTypeView.ReportType reportType) {
        // The cast requires the host activity to be a BaseActivity. When offline, only a toast is
        // shown and the charts keep their current state.
        if (((BaseActivity) requireActivity()).isConnected) {
            // The hints are reset from the stored strings and then read back, so the request
            // always uses the stored period.
            binding.startHint.setText(defaultDateStart);
            binding.endHint.setText(defaultDateEnd);
            // Both charts stay hidden behind the preloader until one of the callbacks or onFailed
            // runs.
            binding.reportConsolidatedChart.setVisibility(View.GONE);
            binding.reportHorizontalBarChart.setVisibility(View.GONE);
            binding.preloader.getRoot().setVisibility(View.VISIBLE);

            // The start day is widened to 00:00:00 and the end day to 23:59:59, so both boundary
            // days are fully included.
            String startDate = DateHelper.format(binding.startHint.getText().toString(), "yyyy-MM-dd", "yyyy-MM-dd 00:00:00");
            String endDate = DateHelper.format(binding.endHint.getText().toString(), "yyyy-MM-dd", "yyyy-MM-dd 23:59:59");
            analyticsPresenter.getReportConsolidated(startDate, endDate, reportType);
        } else {
            StyleableToast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.need_network_error), Toast.LENGTH_LONG, R.style.toastDanger).show();
        }
    }

    @Override
    public void onSuccessGetReportConsolidated(ReportConsolidatedEntity report) {
        // Clears touch tracking left from the previous data before the chart is rebuilt.
        binding.reportConsolidatedChart.resetTracking();

        Legend legend = binding.reportConsolidatedChart.getLegend();
        legend.setTextSize(14f);
        legend.setWordWrapEnabled(true);

        ReportConsolidatedChart chart = new ReportConsolidatedChart(report);

        // Sets are added in this order, which fixes their order in the legend entries that
        // ReportConsolidatedChart builds.
        chart.addSet(report.all_notes_count);
        chart.addSet(report.completed_notes_count);
        chart.addSet(report.expired_notes_count);
        chart.addSet(report.inWork_notes_count);
        chart.addSet(report.open_notes_count);

        // A custom legend replaces the one the chart would derive from its data sets.
        legend.setCustom(chart.getLegendEntries());
        legend.setEnabled(true);

        binding.reportConsolidatedChart.setData(chart.getLineData());
        binding.reportConsolidatedChart.invalidate();

        binding.preloader.getRoot().setVisibility(View.GONE);
        binding.reportConsolidatedChart.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccessReportNotes(List<RatingNotes> report, String reportTitle) {
        // Old bar values are cleared first, so an empty report leaves no stale bars behind the
        // INVISIBLE chart.
        if (binding.reportHorizontalBarChart.getData() != null) {
            ((BarData) binding.reportHorizontalBarChart.getData()).clearValues();
            ((BarData) binding.reportHorizontalBarChart.getData()).notifyDataChanged();
            binding.reportHorizontalBarChart.notifyDataSetChanged();
        }

        binding.preloader.getRoot().setVisibility(View.GONE);
        binding.reportHorizontalBarChart.setVisibility(View.VISIBLE);

        // An empty result hides the chart with INVISIBLE, which keeps its space, and stops before
        // any axis setup.
        if (report.size() == 0) {
            binding.reportHorizontalBarChart.setVisibility(View.INVISIBLE);
            return;
        }

        List<BarEntry> entries = new ArrayList<>();

        // The x value of each bar is its index in report, which lets the axis formatter map the
        // value back to the person.
        for (int i = 0; i < report.size(); i++) {
            entries.add(new BarEntry(i, report.get(i).getNoteCount()));
        }

        BarDataSet dataSet = new BarDataSet(entries, reportTitle);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        dataSet.setColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        dataSets.add(dataSet);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(8f);

        XAxis xAxis = binding.reportHorizontalBarChart.getXAxis();
        xAxis.setTextSize(10f);
        // One x label per person.
        xAxis.setLabelCount((report.size()));
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The value is cast back to the list index. A three-word name "Surname Name
                // Patronymic" becomes "Surname N.P.", a two-word name becomes "Surname N.", and
                // any other word count is shown in full.
                String fullname = report.get((int) value).getFullname();
                // Splits only on the plain space character.
                String[] split = fullname.split("\\u0020");
                switch (split.length) {
                    case 2:
                        return split[0] + " " + split[1].charAt(0) + ".";
                    case 3:
                        return split[0] + " " + split[1].charAt(0) + "." + split[2].charAt(0) + ".";
                    default:
                        return report.get((int) value).getFullname();
                }
            }
        });

        YAxis rightAxis = binding.reportHorizontalBarChart.getAxisRight();
        rightAxis.setTextSize(10f);
        // Integer division halves the label count, so 7 people give 3 count labels on the right
        // axis.
        rightAxis.setLabelCount(report.size() / 2);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Note counts are whole numbers, so the labels are truncated to int.
                return String.valueOf((int) value);
            }
        });

        // After the new data is set, both the data and the chart are notified and the chart is
        // redrawn so that the new axis settings take effect.
        binding.reportHorizontalBarChart.setData(data);
        ((BarData) binding.reportHorizontalBarChart.getData()).notifyDataChanged();
        binding.reportHorizontalBarChart.notifyDataSetChanged();
        binding.reportHorizontalBarChart.invalidate();

        // The bar chart is static, with selection, clicks, touch and drag disabled.
        binding.reportHorizontalBarChart.setSelected(false);
        binding.reportHorizontalBarChart.setClickable(false);
        binding.reportHorizontalBarChart.setTouchEnabled(false);
        binding.reportHorizontalBarChart.setDragEnabled(false);
    }

    @Override
    public void onFailed(String[] errors) {
        // Each error is shown as its own toast through the single-message overload.
        for (String error : errors) {
            onFailed(error);
        }
    }

    @Override
    public void onFailed(String message) {
        // Only the preloader is hidden; the charts stay hidden as getAnalytics left them.
        binding.preloader.getRoot().setVisibility(View.GONE);
        StyleableToast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG, R.style.toastDanger).show();
    }

    @Override
    public void onDestroyView() {
        // The presenter is null when onActivityCreated returned early for missing permission or
        // archive mode.
        binding.preloader.preloader.setVisibility(View.GONE);
        if (analyticsPresenter != null) analyticsPresenter.onDestroy();
        super.onDestroyView();
    }

    /**
     * Opens a date dialog for one end of the period. On confirm it stores the new date on the
     * matching side, shows it in v, and refetches the report type that is currently selected.
     */
    private void openDatePicker(TextView v, String date, boolean isStart) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(),
                (view, year, monthOfYear, dayOfMonth) -> {
                    // DatePickerDialog months are zero-based, so 1 is added back before the date
                    // is formatted.
                    String formattedDate = DateHelper.format(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, "yyyy-MM-dd", "yyyy-MM-dd");
                    if (isStart) {
                        defaultDateStart = formattedDate;
                    } else {
                        defaultDateEnd = formattedDate;
                    }
                    v.setText(formattedDate);
                    getAnalytics(((ReportTypeView) binding.changeReport.getSelectedItem()).getType());
                },
                Integer.parseInt(DateHelper.format(date, "yyyy-MM-dd", "yyyy")),
                Integer.parseInt(DateHelper.format(date, "yyyy-MM-dd", "MM")) - 1,
                Integer.parseInt(DateHelper.format(date, "yyyy-MM-dd", "dd")));

        // The start picker cannot go past the stored end date, and the end picker cannot go before
        // the stored start date. The bounds are read when the dialog opens, so a start date can
        // never be picked after the end date.
        if (isStart) {
            datePickerDialog.getDatePicker().setMaxDate(DateHelper.getTimestamp(defaultDateEnd, "yyyy-MM-dd"));
        } else {
            datePickerDialog.getDatePicker().setMinDate(DateHelper.getTimestamp(defaultDateStart, "yyyy-MM-dd"));
        }

        datePickerDialog.show();
    }


    /**
     * One-time styling of the bar chart, run before any data arrives. Labels are drawn on the
     * bottom X axis and on the right axis. The left axis is fully hidden, and both value axes
     * start at 0.
     */
    private void initReportHorizontalBarChart() {
        binding.reportHorizontalBarChart.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorDefault));
        binding.reportHorizontalBarChart.setDrawBarShadow(false);
        binding.reportHorizontalBarChart.setDrawValueAboveBar(true);
        binding.reportHorizontalBarChart.getDescription().setEnabled(false);
        // In MPAndroidChart, value labels are no longer drawn once more than 60 entries are
        // visible.
        binding.reportHorizontalBarChart.setMaxVisibleValueCount(60);
        binding.reportHorizontalBarChart.setPinchZoom(false);
        binding.reportHorizontalBarChart.setDrawGridBackground(false);

        XAxis xAxis = binding.reportHorizontalBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = binding.reportHorizontalBarChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawTopYLabelEntry(false);
        leftAxis.setLabelCount(0);
        leftAxis.setDrawLabels(false);

        YAxis rightAxis = binding.reportHorizontalBarChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);

        // Widens the x range by half a bar on each side so the first and last bars are not cut
        // off.
        binding.reportHorizontalBarChart.setFitBars(true);

        Legend l = binding.reportHorizontalBarChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);

        // The extra 8 at the bottom leaves room for the legend below the chart.
        binding.reportHorizontalBarChart.setExtraOffsets(0f, 0f, 0f, 8f);
    }

    /**
     * One-time setup of the consolidated line chart. X values are formatted as dates by
     * ChartDateFormatter, only the left axis is shown, and touch, drag and scaling are enabled,
     * unlike the static bar chart.
     */
    private void initReportConsolidateChart() {
        binding.reportConsolidatedChart.getDescription().setEnabled(false);

        binding.reportConsolidatedChart.getAxisLeft().setEnabled(true);
        binding.reportConsolidatedChart.getAxisRight().setEnabled(false);
        binding.reportConsolidatedChart.getXAxis().setDrawAxisLine(true);
        binding.reportConsolidatedChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        binding.reportConsolidatedChart.getXAxis().setValueFormatter(new ChartDateFormatter());

        // enable touch gestures
        binding.reportConsolidatedChart.setTouchEnabled(true);
        binding.reportConsolidatedChart.setDragEnabled(true);
        binding.reportConsolidatedChart.setScaleEnabled(true);
        binding.reportConsolidatedChart.setExtraOffsets(0, 0f, 0f, 8f);

        binding.reportConsolidatedChart.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorDefault));
    }
}
