/*
 * Lays out three header buttons in one row and only forwards their clicks to the caller's
 * callbacks.
 */
package ru.zaltelin.cds.presentation.screen.documents.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Кнопки над списком документов: все файлы структуры, вложения замечаний и добавление.
 */
@Composable
fun DocumentsHeader(
    onShowMarkups: () -> Unit,
    onShowAttachments: () -> Unit,
    onAddClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The buttons sit 8 dp apart. The two outlined buttons split the leftover width equally, and
    // the add button keeps its natural size at the end of the row.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        OutlinedButton(onClick = onShowMarkups, modifier = Modifier.weight(1f), content = `ComposableSingletons$DocumentsHeaderKt`.documentsButtonText)
        OutlinedButton(onClick = onShowAttachments, modifier = Modifier.weight(1f), content = `ComposableSingletons$DocumentsHeaderKt`.filesButtonText)
        // Not weighted, so it stays compact however wide the row is.
        FilledTonalButton(onClick = onAddClick, content = `ComposableSingletons$DocumentsHeaderKt`.addIcon)
    }
}
