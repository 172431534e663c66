/*
 * Provides one shared close-icon lambda; its null content description makes screen readers skip
 * the icon, so any clickable wrapper needs its own label.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object `ComposableSingletons$NoteLastTitlesPickerKt` {
    internal val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Default.Close, contentDescription = null)
    }
}
