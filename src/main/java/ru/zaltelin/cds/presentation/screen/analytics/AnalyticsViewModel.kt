/*
 * Drives an analytics screen. On creation it builds the breadcrumbs, sets a default date range,
 * fills the list of report types and starts a first load. UI events change the selected report
 * type or a date in the shared state and then reload. Each load cancels the previous job, reads
 * the current state, widens the dates to whole-day bounds and collects a consolidated or a rating
 * report from the use case. It writes either the report or an error back into the same state.
 */
package ru.zaltelin.cds.presentation.screen.analytics

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.usecase.analytics.AnalyticsUseCase
import ru.zaltelin.cds.domain.usecase.common.BreadcrumbsUseCase
import ru.zaltelin.cds.entities.analytics.ReportTypeView
import ru.zaltelin.cds.entities.analytics.ReportTypeView.ReportType
import ru.zaltelin.cds.presentation.UISideEffects
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.util.DateFormatter
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs
import ru.zaltelin.cds.utils.getAuthorDescription
import ru.zaltelin.cds.utils.getAuthorTitle
import ru.zaltelin.cds.utils.getExecutorDescription
import ru.zaltelin.cds.utils.getExecutorOrgTitle
import ru.zaltelin.cds.utils.getExecutorTitle
import ru.zaltelin.cds.utils.getStatisticDescription
import ru.zaltelin.cds.utils.getStatisticTitle

/**
 * Days subtracted from today for the default start date, so the first range runs from a week ago
 * up to today.
 */
private const val WEEK = 7

/**
 * Pattern for the stored startDate and endDate strings; formatToTimeRange later receives dates in
 * this form.
 */
private const val YYYY_MM_DD = "yyyy-MM-dd"

class AnalyticsViewModel(
    private val analyticsUseCase: AnalyticsUseCase,
    private val breadcrumbsUseCase: BreadcrumbsUseCase,
    private val dateFormatter: DateFormatter,
    private val stringProvider: StringProvider,
    private val projectId: Int? = null,
    private val structureId: String? = null,
    private val isMainPane: Boolean = false,
    private val breadcrumbs: Breadcrumbs? = null,
    private val fromBreadCrumbs: Boolean = false,
) : BaseViewModel<AnalyticsUiState, UISideEffects>() {

    override val _uiState = MutableStateFlow(AnalyticsUiState())

    /**
     * Keeps the running load so that the next request can cancel it before starting its own.
     */
    private var loadJob: Job? = null

    /**
     * Order matters: initializeDates must run before loadAnalyticsData, because the load reads
     * startDate and endDate from uiState.value.
     */
    init {
        initializeBreadcrumbs()
        initializeDates()
        loadReportTypes()
        loadAnalyticsData()
    }

    private fun initializeBreadcrumbs() {
        // A null structureId becomes -1; a non-numeric one makes toInt throw during construction.
        val breadcrumbsState =
            breadcrumbsUseCase.createBreadcrumbsState(breadcrumbs, structureId?.toInt() ?: -1, fromBreadCrumbs)

        setBreadcrumbs(breadcrumbsState.items)
    }

    /**
     * Every event that changes data updates the state first and only then reloads, so the new load
     * reads the changed value.
     */
    fun onEvent(event: AnalyticsUiEvent) {
        when (event) {
            is AnalyticsUiEvent.ReportTypeSelected -> {
                updateState { it.copy(selectedReportType = event.type) }
                loadAnalyticsData()
            }

            is AnalyticsUiEvent.DateSelected -> {
                updateState {
                    // isStartDate picks which end of the range is replaced; nothing here keeps the
                    // start before the end.
                    if (event.isStartDate) {
                        it.copy(startDate = event.date)
                    } else {
                        it.copy(endDate = event.date)
                    }
                }
                loadAnalyticsData()
            }

            is AnalyticsUiEvent.LoadAnalytics -> loadAnalyticsData()

            is AnalyticsUiEvent.DismissError -> updateState { it.copy(error = null) }
        }
    }

    private fun initializeDates() {
        val currentDateFormatted = dateFormatter.getCurrentDateFormatted(YYYY_MM_DD)

        // Начальная дата = текущая минус неделя
        val weekAgoFormatted = dateFormatter.getDateDaysAgoFormatted(WEEK, YYYY_MM_DD)

        updateState {
            it.copy(
                startDate = weekAgoFormatted,
                endDate = currentDateFormatted
            )
        }
    }

    /**
     * Builds a fixed list of four report types from localized strings; EXECUTOR_ORG shows the same
     * description as EXECUTOR.
     */
    private fun loadReportTypes() {
        updateState {
            it.copy(
                reportTypes = listOf(
                    ReportTypeView(getStatisticTitle(stringProvider), getStatisticDescription(stringProvider), ReportType.STATISTIC),
                    ReportTypeView(getAuthorTitle(stringProvider), getAuthorDescription(stringProvider), ReportType.AUTHOR),
                    ReportTypeView(getExecutorTitle(stringProvider), getExecutorDescription(stringProvider), ReportType.EXECUTOR),
                    ReportTypeView(getExecutorOrgTitle(stringProvider), getExecutorDescription(stringProvider), ReportType.EXECUTOR_ORG)
                )
            )
        }
    }

    private fun loadAnalyticsData() {
        // Cancelling here stops an earlier load that is still collecting, for example when two
        // dates are picked in quick succession.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            setLoading(true)

            // The dates and the type used for branching come from this one snapshot.
            val state = uiState.value

            // Форматируем даты - добавляем время для начальной и конечной даты
            val formattedStartDate = dateFormatter.formatToTimeRange(state.startDate, "00:00:00")
            // The start date gets the first second of its day and the end date the last, so the
            // end day itself falls inside the range.
            val formattedEndDate = dateFormatter.formatToTimeRange(state.endDate, "23:59:59")

            try {
                when (state.selectedReportType) {
                    ReportType.STATISTIC -> {
                        loadConsolidatedReport(formattedStartDate, formattedEndDate)
                    }

                    // AUTHOR, EXECUTOR and EXECUTOR_ORG all go to the rating report; the type is
                    // passed on so the use case can tell them apart.
                    ReportType.AUTHOR, ReportType.EXECUTOR -> {
                        loadRatingReport(formattedStartDate, formattedEndDate, state.selectedReportType)
                    }

                    ReportType.EXECUTOR_ORG -> {
                        loadRatingReport(formattedStartDate, formattedEndDate, state.selectedReportType)
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancel through loadJob ends the coroutine instead of being
                // shown as an error.
                throw e
            } catch (e: Exception) {
                // Exceptions thrown by the use case land here; failures wrapped in a Result go
                // through onFailure instead.
                handleError(e)
            }
        }
    }

    /**
     * Collects every emission. Each success stores the consolidated report and clears the rating
     * list and title, so only one kind of report is shown at a time.
     */
    private suspend fun loadConsolidatedReport(formattedStartDate: String, formattedEndDate: String) {
        analyticsUseCase.getConsolidatedReport(
            projectId,
            formattedStartDate,
            formattedEndDate,
            structureId,
            uiState.value.selectedReportType,
            isMainPane
        ).collect { result ->
            result.fold(
                onSuccess = { report ->
                    updateState {
                        it.copy(
                            isLoading = false,
                            error = null,
                            consolidatedReport = report,
                            ratingReport = emptyList(),
                            reportTitle = ""
                        )
                    }
                },
                onFailure = { error -> handleError(error) }
            )
        }
    }

    /**
     * Each success unpacks the pair into the list and its title and clears the consolidated
     * report, which mirrors loadConsolidatedReport.
     */
    private suspend fun loadRatingReport(
        formattedStartDate: String,
        formattedEndDate: String,
        reportType: ReportType
    ) {
        analyticsUseCase.getRatingReport(
            projectId,
            formattedStartDate,
            formattedEndDate,
            structureId,
            reportType,
            isMainPane
        ).collect { result ->
            result.fold(
                onSuccess = { (ratingList, ratingTitle) ->
                    updateState {
                        it.copy(
                            isLoading = false,
                            error = null,
                            consolidatedReport = null,
                            ratingReport = ratingList,
                            reportTitle = ratingTitle
                        )
                    }
                },
                onFailure = { error -> handleError(error) }
            )
        }
    }
}
