/*
 * Supplies two button-label lambdas with a RowScope receiver, so they fit Compose button content
 * slots; the labels are Russian Cancel and OK.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsNoteDateCreationKt {
    internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text(text = "Отмена") }

    internal val okButtonText: @Composable RowScope.() -> Unit = { Text(text = "OK") }
}
