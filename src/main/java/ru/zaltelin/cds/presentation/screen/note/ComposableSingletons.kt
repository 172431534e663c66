/*
 * Keeps one stored composable lambda that draws a white back arrow, for reuse as a content slot.
 */
package ru.zaltelin.cds.presentation.screen.note

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object ComposableSingletonsSelectionScreenKt {
    /**
     * The arrow flips in right-to-left layouts, and its description is a fixed string rather than
     * a string resource.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Назад",
            tint = Color.White,
        )
    }
}
