package ru.zaltelin.cds.presentation.screen.pdfview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import ru.zaltelin.cds.R

/**
 * Each lambda is built once, when the object is first used, and the same instance is handed out on
 * every read. Being a var, any reassignment is seen by all later readers.
 */
object ComposableSingletonsPdfScreen {
  /**
   * A null contentDescription marks the icon as decorative, so accessibility services skip it.
   */
  var `lambda-1`: @Composable () -> Unit = @Composable {
     Icon(painter = painterResource(id = R.drawable.ic_header_notes), contentDescription = null)
  }

  var `lambda-2`: @Composable () -> Unit = @Composable {
     Icon(painter = painterResource(id = R.drawable.ic_header_layers), contentDescription = null)
  }

  var `lambda-3`: @Composable () -> Unit = @Composable {
     Text("Данные элементы нельзя удалить с помощью инструмента «Выбор». Пожалуйста, перейдите в карточку элемента для дальнейших действий.")
  }

  /**
   * The RowScope receiver makes this lambda fit slots typed RowScope.() -> Unit, such as Material3
   * Button content.
   */
  var `lambda-4`: @Composable RowScope.() -> Unit = @Composable {
     Text("OK")
  }

  var `lambda-5`: @Composable () -> Unit = @Composable {
     Text(stringResource(id = R.string.add_marker_to_doc_alert))
  }

  /**
   * Same content as lambda-5, but a separate instance.
   */
  var `lambda-6`: @Composable () -> Unit = @Composable {
     Text(stringResource(id = R.string.add_marker_to_doc_alert))
  }

  var `lambda-7`: @Composable RowScope.() -> Unit = @Composable {
     Text(stringResource(id = R.string.yes))
  }

  var `lambda-8`: @Composable RowScope.() -> Unit = @Composable {
     Text(stringResource(id = R.string.cancel))
  }

  var `lambda-9`: @Composable () -> Unit = @Composable {
     Text(stringResource(id = R.string.remove_figures_and_markers_alert))
  }

  var `lambda-10`: @Composable RowScope.() -> Unit = @Composable {
     Text(stringResource(id = R.string.yes))
  }

  var `lambda-11`: @Composable RowScope.() -> Unit = @Composable {
     Text(stringResource(id = R.string.cancel))
  }
}
