/*
 * Shows a stateless confirm-or-cancel alert that names the item in its message. Confirming calls
 * onConfirm, while cancelling or dismissing calls onDismiss.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/**
 * Подтверждение удаления документа или папки.
 */
@Composable
fun DeleteConfirmationDialog(
    documentTitle: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // The dialog does not hide itself after onConfirm; the caller has to stop showing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = `ComposableSingletons$DeleteConfirmationDialogKt`.titleText,
        text = { Text("Удалить «$documentTitle»?") },
        confirmButton = {
            TextButton(onClick = onConfirm, content = `ComposableSingletons$DeleteConfirmationDialogKt`.confirmButtonText)
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = `ComposableSingletons$DeleteConfirmationDialogKt`.cancelButtonText)
        }
    )
}
