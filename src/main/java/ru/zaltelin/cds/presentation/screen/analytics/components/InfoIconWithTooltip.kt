/*
 * Wraps an info icon button in a Material 3 tooltip box whose plain tooltip shows the given text.
 * The tooltip opens on tap through a coroutine on the composable's own scope.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch

/**
 * Info icon; a tap shows the report description in a tooltip.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoIconWithTooltip(tooltipText: String, modifier: Modifier = Modifier) {
    // Persistent, so the tooltip stays open until the user dismisses it instead of hiding after a
    // short timeout.
    val tooltipState = rememberTooltipState(isPersistent = true)
    // Tied to this composable, so a pending show() is cancelled when the icon leaves composition.
    val scope = rememberCoroutineScope()
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = { PlainTooltip { Text(tooltipText) } },
        state = tooltipState
    ) {
        // show() is a suspend function, so the click handler launches it rather than calling it
        // directly.
        IconButton(onClick = { scope.launch { tooltipState.show() } }, modifier = modifier) {
            // contentDescription is null, so screen readers get no label for the icon.
            Icon(Icons.Outlined.Info, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        }
    }
}
