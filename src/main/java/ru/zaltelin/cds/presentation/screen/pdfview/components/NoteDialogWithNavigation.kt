/*
 * Shows a StructureNote in a dialog card between previous and next arrow buttons, with clone, move
 * and open actions. Every decision stays with the caller: the two has-flags only enable the
 * arrows, and each button only invokes its callback, so the dialog neither pages nor closes by
 * itself. Closing comes through onDismissRequest, which Dialog invokes on a back press or a tap
 * outside, and through whatever the callbacks do.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import ru.zaltelin.cds.entities.structure.StructureNote

/**
 * Карточка замечания, выбранного на плане: листание к соседним замечаниям, открытие,
 * перемещение маркера и клонирование.
 */
@Composable
fun NoteDialogWithNavigation(
    note: StructureNote,
    hasPreviousNote: Boolean,
    hasNextNote: Boolean,
    onDismiss: () -> Unit,
    onOpen: () -> Unit,
    onMove: () -> Unit,
    onClone: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit
) {
    Dialog(onDismissRequest = onDismiss) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The arrows stay in place when disabled, so the card does not shift while paging.
            IconButton(onClick = onPrevious, enabled = hasPreviousNote) { if (hasPreviousNote) previousNoteIcon() }
            // The card takes weight(1f), so it fills the space left between the two arrow buttons.
            Surface(
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text("№ ${note.id}", style = MaterialTheme.typography.labelMedium, color = Color.Gray)
                    // A null title shows as empty text rather than being skipped, so the title
                    // line keeps its place.
                    Text(note.title ?: "", style = MaterialTheme.typography.titleMedium)
                    // A null or blank description adds nothing; longer text is cut off after four
                    // lines.
                    note.description?.takeIf { it.isNotBlank() }?.let {
                        Text(it, style = MaterialTheme.typography.bodyMedium, maxLines = 4)
                    }
                    // The buttons wrap to the next line on a narrow card, as an AlertDialog's do.
                    FlowRow(
                        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                        horizontalArrangement = Arrangement.End
                    ) {
                        TextButton(onClick = onClone) { Text("Клонировать") }
                        TextButton(onClick = onMove) { Text("Переместить") }
                        // Open is the last child, so with End arrangement it sits at the trailing
                        // edge when the buttons fit on one line.
                        TextButton(onClick = onOpen) { Text("Открыть") }
                    }
                }
            }
            IconButton(onClick = onNext, enabled = hasNextNote) { if (hasNextNote) nextNoteIcon() }
        }
    }
}
