/*
 * Immutable analytics screen state that combines loading, error and breadcrumb flags with the
 * chosen report type, date range and report results. Each with-method returns a modified copy,
 * fulfilling the shared state contracts without mutation.
 */
package ru.zaltelin.cds.presentation.screen.analytics

import ru.zaltelin.cds.entities.analytics.RatingNotes
import ru.zaltelin.cds.entities.analytics.ReportConsolidatedEntity
import ru.zaltelin.cds.entities.analytics.ReportTypeView
import ru.zaltelin.cds.presentation.BreadcrumbsState
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

/**
 * Defaults describe a fresh screen: the statistic report type is selected, both dates are empty
 * strings, and a null consolidatedReport means none is held.
 */
data class AnalyticsUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    override val breadcrumbsItems: List<BreadcrumbItem> = emptyList(),
    override val showBreadcrumbs: Boolean = false,

    val reportTypes: List<ReportTypeView> = emptyList(),
    val selectedReportType: ReportTypeView.ReportType = ReportTypeView.ReportType.STATISTIC,
    val startDate: String = "",
    val endDate: String = "",
    val consolidatedReport: ReportConsolidatedEntity? = null,
    val ratingReport: List<RatingNotes> = emptyList(),
    val reportTitle: String = ""
) : BreadcrumbsState, ErrorableState, LoadableState {

    /**
     * The parameter is non-null, so clearing the error needs a direct copy.
     */
    override fun withError(error: StateError): AnalyticsUiState {
        return this.copy(error = error)
    }

    override fun withLoading(isLoading: Boolean): AnalyticsUiState {
        return this.copy(isLoading = isLoading)
    }

    /**
     * Any list, even an empty one, also sets showBreadcrumbs to true.
     */
    override fun withBreadcrumbs(items: List<BreadcrumbItem>): AnalyticsUiState {
        return this.copy(breadcrumbsItems = items, showBreadcrumbs = true)
    }
}
