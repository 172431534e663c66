/*
 * Stateless composables, each drawing one Material icon with a fixed accessibility label. Three of
 * them take the theme's onPrimary color, so they contrast with primary-colored surfaces.
 * cancelIcon keeps the default tint, and placeholder draws nothing.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FitScreen
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * closeIcon and cancelIcon use the same Close vector and differ only in label and tint.
 */
@Composable
internal fun closeIcon() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Закрыть",
        tint = MaterialTheme.colorScheme.onPrimary
    )
}

@Composable
internal fun expandIcon() {
    Icon(
        imageVector = Icons.Default.Fullscreen,
        contentDescription = "Развернуть",
        tint = MaterialTheme.colorScheme.onPrimary
    )
}

@Composable
internal fun fitScreenIcon() {
    Icon(
        imageVector = Icons.Default.FitScreen,
        contentDescription = "Свернуть",
        tint = MaterialTheme.colorScheme.onPrimary
    )
}
@Composable
internal fun cancelIcon() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Отменить"
    )
}
/**
 * Emits no UI at all, so calling it adds nothing to the layout.
 */
@Composable
internal fun placeholder() {}
