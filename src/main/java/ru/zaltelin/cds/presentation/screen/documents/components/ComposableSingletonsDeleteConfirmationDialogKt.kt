package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * These labels are fixed Russian literals, not string resources, so they do not follow the device
 * locale.
 */
object `ComposableSingletons$DeleteConfirmationDialogKt` {
  internal val `lambda$1600828743`: @Composable RowScope.() -> Unit = {
    Text("Удалить")
  }

  internal val `lambda$1690889033`: @Composable RowScope.() -> Unit = {
    Text("Отмена")
  }

  internal val `lambda$58547918`: @Composable () -> Unit = {
    Text("Удаление")
  }
}
