/*
 * Supplies header content lambdas: two button labels loaded from string resources and an add icon,
 * all with a RowScope receiver so they can be passed straight in as button content.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import ru.zaltelin.cds.R

object `ComposableSingletons$DocumentsHeaderKt` {
  /**
   * The label is capped at one line and ends with an ellipsis, so a long localized string cannot
   * wrap or widen the button; labelLarge is the Material 3 button text style.
   */
  internal val documentsButtonText: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(R.string.documents),
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = MaterialTheme.typography.labelLarge
    )
  }

  internal val filesButtonText: @Composable RowScope.() -> Unit = {
    Text(
      stringResource(R.string.files_title),
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = MaterialTheme.typography.labelLarge
    )
  }

  /**
   * Icons.Default is the same set as Icons.Filled; the string is the icon's content description.
   */
  internal val addIcon: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Add, "Добавить")
  }
}
