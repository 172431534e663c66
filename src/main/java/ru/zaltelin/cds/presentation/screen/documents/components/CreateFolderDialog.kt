/*
 * Asks for a new folder name in an alert dialog and passes it to onConfirm; the typed text lives
 * only in this composable.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * Диалог создания папки; «Создать» доступна, пока название не пустое.
 */
@Composable
fun CreateFolderDialog(
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Remembered only while the dialog is in composition, so the field starts empty each time the
    // dialog is shown again.
    var folderName by remember { mutableStateOf("") }
    // «Создать» is enabled only for non-blank text and passes the name trimmed, so «  Docs »
    // becomes «Docs». Neither button hides the dialog itself; the caller must stop showing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = `ComposableSingletons$CreateFolderDialogKt`.titleText,
        text = {
            OutlinedTextField(
                value = folderName,
                onValueChange = { folderName = it },
                label = `ComposableSingletons$CreateFolderDialogKt`.folderNameLabel,
                singleLine = true
            )
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(folderName.trim()) },
                enabled = folderName.isNotBlank(),
                content = `ComposableSingletons$CreateFolderDialogKt`.createButtonText
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = `ComposableSingletons$CreateFolderDialogKt`.cancelButtonText)
        }
    )
}
