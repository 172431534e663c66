/*
 * Shows a simple alert dialog with a title, a message and a single confirm button.
 */
package ru.zaltelin.cds.presentation.screen

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import ru.zaltelin.cds.themes.Palette

@Composable
fun BaseModalDialog(
    title: String,
    message: String,
    onConfirmClick: () -> Unit,
    confirmText: String,
    onRequestDismiss: () -> Unit
) {
    // There is no dismiss button; a back press or an outside tap goes to onRequestDismiss.
    // Confirming does not close the dialog by itself, so the caller has to hide it in
    // onConfirmClick.
    AlertDialog(
        onDismissRequest = onRequestDismiss,
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = {
            TextButton(onClick = onConfirmClick) {
                Text(text = confirmText, color = Palette.primaryBlue)
            }
        }
    )
}
