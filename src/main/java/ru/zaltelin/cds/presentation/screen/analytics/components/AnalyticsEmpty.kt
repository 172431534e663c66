/*
 * Shows a fixed message, "no data to display", centred in a full-width box 200 dp tall, as the
 * analytics placeholder when there is nothing to chart.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun AnalyticsEmpty() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        contentAlignment = Alignment.Center
    ) {
        // The colour and text style come from the current Material theme, so the message follows
        // the active colour scheme and typography.
        Text(
            text = "Нет данных для отображения",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
