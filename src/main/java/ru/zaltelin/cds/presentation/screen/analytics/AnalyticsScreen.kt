/*
 * Builds the analytics screen for a project. AnalyticsScreen gets an AnalyticsViewModel from Koin,
 * passing it the project and navigation context. It collects the view model's UI state and hands
 * that state, along with the view model's onEvent handler, to a stateless content composable. The
 * content draws breadcrumbs, a report-type selector with a tooltip that matches the selected
 * report, a themed start/end date section, and the analytics results. Each user action is sent
 * back as an AnalyticsUiEvent instead of changing state here.
 */
package ru.zaltelin.cds.presentation.screen.analytics

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import ru.zaltelin.cds.entities.analytics.ReportTypeView
import ru.zaltelin.cds.presentation.components.BreadcrumbsComponent
import ru.zaltelin.cds.presentation.screen.analytics.components.AnalyticsContent
import ru.zaltelin.cds.presentation.screen.analytics.components.DateSelectionSection
import ru.zaltelin.cds.presentation.screen.analytics.components.InfoIconWithTooltip
import ru.zaltelin.cds.presentation.screen.analytics.components.ReportTypeSelector
import ru.zaltelin.cds.utils.AndroidStringProvider
import ru.zaltelin.cds.utils.getTooltipAuthorDescription
import ru.zaltelin.cds.utils.getTooltipAuthorTitle
import ru.zaltelin.cds.utils.getTooltipConsolidatedDescription
import ru.zaltelin.cds.utils.getTooltipConsolidatedTitle
import ru.zaltelin.cds.utils.getTooltipExecutorDescription
import ru.zaltelin.cds.utils.getTooltipExecutorTitle
import ru.zaltelin.cds.utils.getTooltipSubcontractorDescription
import ru.zaltelin.cds.utils.getTooltipSubcontractorTitle
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

@Composable
fun AnalyticsScreen(
    projectId: Int,
    isMainPane: Boolean = false,
    breadcrumbs: Breadcrumbs? = null,
    fromBreadCrumbs: Boolean = false
) {
    // The parameters are positional, so their order must match what the view model's Koin
    // definition expects. The second value is the id of the last breadcrumb item, or null when
    // there are no breadcrumbs or the item list is empty.
    val viewModel = koinViewModel<AnalyticsViewModel> {
        parametersOf(
            projectId,
            breadcrumbs?.items?.lastOrNull()?.id,
            isMainPane,
            breadcrumbs,
            fromBreadCrumbs
        )
    }
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so
    // updates emitted while the screen is in the background are not applied until it is visible
    // again.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    AnalyticsScreenContent(
        uiState = uiState,
        onEvent = viewModel::onEvent
    )
}

/**
 * Takes only the state and an event callback, so it can be rendered with any AnalyticsUiState
 * without a view model.
 */
@Composable
private fun AnalyticsScreenContent(
    uiState: AnalyticsUiState,
    onEvent: (AnalyticsUiEvent) -> Unit
) {
    val context = LocalContext.current
    // Remembered without keys, so one provider is created on first composition and keeps that
    // context for as long as this composable stays in the tree.
    val stringProvider = remember { AndroidStringProvider(context) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 8.dp)
    ) {
        BreadcrumbsComponent(uiState.breadcrumbsItems)

        HorizontalDivider(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the selector all the row width left after the 8dp spacer and the
            // 24dp info icon.
            ReportTypeSelector(
                reportTypes = uiState.reportTypes,
                selectedReportType = uiState.selectedReportType,
                onReportTypeSelected = { onEvent(AnalyticsUiEvent.ReportTypeSelected(it)) },
                modifier = Modifier.weight(1f)
            )

            Spacer(modifier = Modifier.width(8.dp))

            // Tooltip with dynamic content based on selected report
            val tooltipText = when (uiState.selectedReportType) {
                // The when has no else branch, so it must name every ReportType constant; adding a
                // constant will not compile until it gets a tooltip here. Each tooltip is a title
                // and a description separated by a blank line.
                ReportTypeView.ReportType.STATISTIC -> "${stringProvider.getTooltipConsolidatedTitle()}\n\n${stringProvider.getTooltipConsolidatedDescription()}"
                ReportTypeView.ReportType.AUTHOR -> "${stringProvider.getTooltipAuthorTitle()}\n\n${stringProvider.getTooltipAuthorDescription()}"
                ReportTypeView.ReportType.EXECUTOR -> "${stringProvider.getTooltipExecutorTitle()}\n\n${stringProvider.getTooltipExecutorDescription()}"
                ReportTypeView.ReportType.EXECUTOR_ORG -> "${stringProvider.getTooltipSubcontractorTitle()}\n\n${stringProvider.getTooltipSubcontractorDescription()}"
            }

            InfoIconWithTooltip(
                tooltipText = tooltipText,
                modifier = Modifier.size(24.dp)
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Only the date section is wrapped in the red scheme, so its pickers use these colors
        // while the rest of the screen keeps the surrounding theme.
        MaterialTheme(colorScheme = CustomRedColorScheme) {
            // The boolean in DateSelected tells which bound changed: true for the start date,
            // false for the end date.
            DateSelectionSection(
                startDate = uiState.startDate,
                endDate = uiState.endDate,
                showEndDate = true,
                onStartDateSelected = { onEvent(AnalyticsUiEvent.DateSelected(true, it)) },
                onEndDateSelected = { onEvent(AnalyticsUiEvent.DateSelected(false, it)) }
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // onRetry sends LoadAnalytics so the view model fetches the data again.
        AnalyticsContent(
            uiState = uiState,
            onRetry = { onEvent(AnalyticsUiEvent.LoadAnalytics) }
        )
    }
}

/**
 * lightColorScheme supplies its default light values for every role not named here; only the
 * primary, container, background, surface and listed on-colors are overridden.
 */
val CustomRedColorScheme: ColorScheme = lightColorScheme(
    primary = Color(0xFFE53935),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFCDD2),
    onPrimaryContainer = Color(0xFFD32F2F),
    background = Color.White,
    surface = Color.White,
    onSurface = Color.Black,
    onSurfaceVariant = Color.DarkGray
)
