/*
 * Keeps the confirm, cancel and title text lambdas of a delete-confirmation dialog as single
 * shared values, so every composition reuses the same instances.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$DeleteConfirmationDialogKt` {
  internal val confirmButtonText: @Composable RowScope.() -> Unit = {
    Text("Удалить")
  }

  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Отмена")
  }

  internal val titleText: @Composable () -> Unit = {
    Text("Удаление")
  }
}
