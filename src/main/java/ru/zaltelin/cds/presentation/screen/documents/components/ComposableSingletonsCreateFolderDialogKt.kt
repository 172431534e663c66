/*
 * Holds fixed composable lambdas for a create-folder dialog: two button labels with a RowScope
 * receiver, so they fit button content slots, plus a title and a text-field label.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$CreateFolderDialogKt` {
  /**
   * Being a val in an object, the same lambda instance is handed out on every use.
   */
  internal val createButtonText: @Composable RowScope.() -> Unit = {
    Text("Создать")
  }

  internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Отмена")
  }

  internal val titleText: @Composable () -> Unit = {
    Text("Новая папка")
  }

  internal val folderNameLabel: @Composable () -> Unit = {
    Text("Название папки")
  }
}
