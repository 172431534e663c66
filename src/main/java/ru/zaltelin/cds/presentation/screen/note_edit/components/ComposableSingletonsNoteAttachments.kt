/*
 * Holds two reusable composable lambdas for note attachment actions, a delete icon and a download
 * icon, each tinted from the shared Palette so both keep the app's colours.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import ru.zaltelin.cds.themes.Palette

object ComposableSingletonsNoteAttachmentsKt {
    /**
     * The Palette error tint sets delete apart from download, and the content description gives
     * screen readers a Russian label.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Удалить",
            tint = Palette.error
        )
    }

    internal val downloadIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = "Скачать",
            tint = Palette.blue
        )
    }
}
