package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each value captures no state and lives in an object, so one instance is shared by every caller.
 */
object `ComposableSingletons$CreateFolderDialogKt` {
  /**
   * The RowScope receiver fits button content slots. The title and field label take no receiver.
   */
  internal val `lambda$_1904207119`: @Composable RowScope.() -> Unit = {
    Text("Создать")
  }

  internal val `lambda$1467592751`: @Composable RowScope.() -> Unit = {
    Text("Отмена")
  }

  internal val `lambda$_2133653302`: @Composable () -> Unit = {
    Text("Новая папка")
  }

  internal val `lambda$2125638671`: @Composable () -> Unit = {
    Text("Название папки")
  }
}
