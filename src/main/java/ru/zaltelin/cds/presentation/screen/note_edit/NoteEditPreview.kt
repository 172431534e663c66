/*
 * Shows NoteEditContent in three preview states for the Compose design tools: an open note themed
 * with AppTheme inside a box, a completed note with canEdit set, and a NoteUiState built only from
 * its defaults. Every preview goes through PreviewNoteEditContent, which passes no-op callbacks,
 * so clicks in a preview trigger nothing.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import ru.zaltelin.cds.themes.AppTheme

@Preview
@Composable
private fun NoteEditContentPreview() {
    // This open note sets no uiControl, so it keeps NoteUiControlState's defaults, unlike the
    // completed preview.
    val state =
        NoteUiState(
            isLoading = false,
            content =
                NoteContentState(
                    title = "Нарушение стандарта качества",
                    description =
                        "Описание нарушения, которое должно быть достаточно длинным, " +
                            "чтобы проверить перенос строк и отображение текста.",
                    correctiveAction = "Выполнить корректирующие мероприятия в срок до 01.01.2024",
                    number = 101,
                    state = "open",
                ),
        )

    // Only this preview wraps its content in AppTheme; the other two render outside it.
    AppTheme {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // Passing fillMaxSize lets the content fill the box, while the other previews use the
            // default Modifier.
            PreviewNoteEditContent(state, Modifier.fillMaxSize())
        }
    }
}

@Preview
@Composable
private fun NoteEditContentCompletedPreview() {
    // The completed state and canEdit are set explicitly, and the remaining fields keep their
    // defaults.
    val state =
        NoteUiState(
            isLoading = false,
            content =
                NoteContentState(
                    title = "Выполненная задача",
                    description = "Описание выполненной задачи. Все работы завершены в срок.",
                    correctiveAction = "Корректирующие действия выполнены и приняты.",
                    number = 202,
                    state = "completed",
                ),
            uiControl = NoteUiControlState(canEdit = true),
        )

    PreviewNoteEditContent(state)
}

@Preview
@Composable
private fun NoteEditContentLoadingPreview() {
    // What this preview shows rests entirely on NoteUiState's default values, including isLoading
    // and content.
    val state = NoteUiState()

    PreviewNoteEditContent(state)
}

// Each no-op lambda must take exactly as many parameters as the matching NoteEditContent callback,
// so a change to those signatures breaks compilation of every preview.
@Composable
private fun PreviewNoteEditContent(state: NoteUiState, modifier: Modifier = Modifier) {
    // canRemoveAttachment answers false for every query, so no attachment is treated as removable
    // here.
    NoteEditContent(
        uiState = state,
        onBack = {},
        onShowAll = { _, _, _, _, _ -> },
        onEvent = {},
        canRemoveAttachment = { false },
        onOpenFile = {},
        onPreviewClick = {},
        onShowPdf = { _, _, _, _ -> },
        onShowPin = { _, _, _ -> },
        onSelectNtd = {},
        onShowPrintableForms = {},
        modifier = modifier,
    )
}
