/*
 * Provides the two 20 dp action icons for a document row; each reads MaterialTheme.colorScheme
 * when composed, so its tint follows the active theme.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$DocumentItemKt` {
  /**
   * Download icon tinted with the primary colour; the string argument is its content description
   * for accessibility services.
   */
  internal val downloadIcon: @Composable () -> Unit = {
    Icon(
      Icons.Filled.FileDownload,
      "Скачать",
      Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.primary
    )
  }

  /**
   * Delete icon uses the outlined style and the outline colour instead of primary.
   */
  internal val deleteIcon: @Composable () -> Unit = {
    Icon(
      Icons.Outlined.Delete,
      "Удалить",
      Modifier.size(20.dp),
      tint = MaterialTheme.colorScheme.outline
    )
  }
}
