/*
 * User actions the analytics screen can send.
 */
package ru.zaltelin.cds.presentation.screen.analytics

import ru.zaltelin.cds.entities.analytics.ReportTypeView

sealed interface AnalyticsUiEvent {
    object LoadAnalytics : AnalyticsUiEvent
    data class ReportTypeSelected(val type: ReportTypeView.ReportType) : AnalyticsUiEvent
    /**
     * isStartDate picks which bound receives the raw date string.
     */
    data class DateSelected(val isStartDate: Boolean, val date: String) : AnalyticsUiEvent
    object DismissError : AnalyticsUiEvent
}
