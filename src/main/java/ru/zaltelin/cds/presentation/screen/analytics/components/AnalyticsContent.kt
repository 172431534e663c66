/*
 * Chooses which analytics view to show from the UI state and manages a details sheet for the bar
 * chart. Tapping a bar stores that user's stats in local remembered state. While that state is
 * non-null, a modal bottom sheet shows the details. Dismissing the sheet or pressing its close
 * action sets the state back to null. The selection is held with remember, so it does not survive
 * a configuration change.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import ru.zaltelin.cds.domain.analytics.UserTaskStats
import ru.zaltelin.cds.domain.analytics.toUserTaskStats
import ru.zaltelin.cds.presentation.screen.analytics.AnalyticsUiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnalyticsContent(
    uiState: AnalyticsUiState,
    onRetry: () -> Unit,
) {
    var selectedTaskForDetails by remember { mutableStateOf<UserTaskStats?>(null) }
    val sheetState = rememberModalBottomSheetState()
    
    // The first true branch wins, so loading hides any error, and a consolidated report hides the
    // rating report even when both are present.
    when {
        uiState.isLoading -> AnalyticsLoading()
        uiState.error != null -> AnalyticsError(uiState.error, onRetry)
        uiState.consolidatedReport != null -> ConsolidatedChart(uiState.consolidatedReport)
        uiState.ratingReport.isNotEmpty() -> {
            // The rating list is reversed before it is mapped for the chart, so [A, B, C] is drawn
            // as C, B, A.
            val data = uiState.ratingReport.reversed().map { it.toUserTaskStats() }
            StackedHorizontalBarChart(
                userStats = data,
                onBarClick = { selectedTaskForDetails = it }
            )
        }
        else -> AnalyticsEmpty()
    }

    // Details sheet for the bar the user tapped
    if (selectedTaskForDetails != null) {
        ModalBottomSheet(
            onDismissRequest = { selectedTaskForDetails = null },
            sheetState = sheetState
        ) {
            TaskDetailsBottomSheet(
                user = selectedTaskForDetails!!,
                onClose = { selectedTaskForDetails = null }
            )
        }
    }
}
