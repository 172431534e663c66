/*
 * Shows a caption and an already formatted date string in an outlined card and forwards taps to
 * onClick; it keeps no date state of its own.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A date field: caption above, chosen date below; a tap opens the picker.
 */
@Composable
fun DateSelectionCard(
    title: String,
    date: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // clickable is chained onto the caller's modifier, so any size or padding passed in also
    // shapes the tap area.
    OutlinedCard(modifier = modifier.clickable(onClick = onClick)) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The caption uses the primary colour to set it apart from the date below.
            Text(title, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Text(date, style = MaterialTheme.typography.bodyLarge)
        }
    }
}
