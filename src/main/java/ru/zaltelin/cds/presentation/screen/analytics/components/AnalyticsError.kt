/*
 * Shows an analytics load failure as the error's message in the theme's error colour, with a retry
 * button beneath it, centred in a fixed-height block.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.presentation.StateError

@Composable
fun AnalyticsError(error: StateError, onRetry: () -> Unit) {
    // The 200 dp height matches AnalyticsLoading, so switching between loading and error keeps the
    // block the same size.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = error.message,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium
        )
        // Only calls onRetry; clearing the error and reloading are left to the caller.
        TextButton(onClick = onRetry) { Text("Повторить") }
    }
}
