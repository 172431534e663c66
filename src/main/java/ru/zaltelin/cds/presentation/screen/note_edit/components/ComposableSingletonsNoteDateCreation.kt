package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver fits a Material3 button's content slot; both labels are constant.
 */
object `ComposableSingletons$NoteDateCreationKt` {
    internal val `lambda$-1711822399`: @Composable RowScope.() -> Unit = { Text(text = "Отмена") }

    internal val `lambda$12785923`: @Composable RowScope.() -> Unit = { Text(text = "OK") }
}
