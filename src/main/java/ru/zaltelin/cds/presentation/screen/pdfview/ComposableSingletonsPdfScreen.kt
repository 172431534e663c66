/*
 * Holds reusable composable lambdas for the PDF screen's header icons, its alert dialog texts and
 * the labels of those dialogs' buttons. Each one is a mutable property, so a reader gets whichever
 * lambda is stored at that moment. Callers pass these values into Material3 slot parameters.
 * Lambdas with a RowScope receiver match the content slot of Material3 buttons, and the plain ones
 * fit icon and dialog-text slots.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import ru.zaltelin.cds.R

object ComposableSingletonsPdfScreen {
  var notesIcon: @Composable () -> Unit = @Composable {
     // A null content description leaves the icon out of accessibility announcements, so it is
     // treated as decorative.
     Icon(painter = painterResource(id = R.drawable.ic_header_notes), contentDescription = null)
  }

  var layersIcon: @Composable () -> Unit = @Composable {
     Icon(painter = painterResource(id = R.drawable.ic_header_layers), contentDescription = null)
  }

  var selectionCannotDeleteText: @Composable () -> Unit = @Composable {
     // This message is a fixed literal rather than a string resource, so it shows the same text in
     // every locale.
     Text("Данные элементы нельзя удалить с помощью инструмента «Выбор». Пожалуйста, перейдите в карточку элемента для дальнейших действий.")
  }

  var selectionCannotDeleteOkText: @Composable RowScope.() -> Unit = @Composable {
     Text("OK")
  }

  var addMarkerAlertText: @Composable () -> Unit = @Composable {
     Text(stringResource(id = R.string.add_marker_to_doc_alert))
  }

  /**
   * Same content as addMarkerAlertText, but a separate instance.
   */
  var addMarkerAlertSecondText: @Composable () -> Unit = @Composable {
     Text(stringResource(id = R.string.add_marker_to_doc_alert))
  }

  var addMarkerConfirmText: @Composable RowScope.() -> Unit = @Composable {
     Text(stringResource(id = R.string.yes))
  }

  var addMarkerCancelText: @Composable RowScope.() -> Unit = @Composable {
     Text(stringResource(id = R.string.cancel))
  }

  var removeFiguresAlertText: @Composable () -> Unit = @Composable {
     Text(stringResource(id = R.string.remove_figures_and_markers_alert))
  }

  var removeFiguresConfirmText: @Composable RowScope.() -> Unit = @Composable {
     Text(stringResource(id = R.string.yes))
  }

  var removeFiguresCancelText: @Composable RowScope.() -> Unit = @Composable {
     Text(stringResource(id = R.string.cancel))
  }
}
