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
    // The description is long on purpose, so the preview shows line wrapping.
    val state =
        NoteUiState(
            isLoading = false,
            content =
                NoteContentState(
                    title = "Нарушение стандарта качества",
                    description =
                        "Описание нарушения, которое должно быть достаточно длинным, " +
                            "чтобы проверить перенос строк и отображение текста.",
                    recommendation = "Выполнить корректирующие мероприятия в срок до 01.01.2024",
                    code = 101,
                    status = "open",
                    isOpen = true,
                    caption = "Нарушение стандарта качества",
                ),
        )

    AppTheme {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // Each no-op lambda must take exactly as many parameters as the matching
            // NoteEditContent callback (five, four and three here), so a change to those
            // signatures breaks compilation of every preview.
            NoteEditContent(
                state = state,
                onAddImageClick = {},
                onDateChange = { _, _, _, _, _ -> },
                onOpenImage = {},
                isImagePendingDelete = { false },
                onToggleDeleteMark = {},
                onToggleCompleted = {},
                onCameraResult = { _, _, _, _ -> },
                onCancelCamera = { _, _, _ -> },
                onRequestNtd = {},
                onCloseRequestNtd = {},
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

@Preview
@Composable
private fun NoteEditContentCompletedPreview() {
    // isCompleted and canEdit are set explicitly, and the remaining fields keep their defaults.
    val state =
        NoteUiState(
            isLoading = false,
            content =
                NoteContentState(
                    title = "Выполненная задача",
                    description = "Описание выполненной задачи. Все работы завершены в срок.",
                    recommendation = "Корректирующие действия выполнены и приняты.",
                    code = 202,
                    status = "completed",
                    isOpen = true,
                    isCompleted = true,
                    canEdit = true,
                ),
        )

    // Unlike the first preview, this one has no AppTheme wrapper and no modifier.
    NoteEditContent(
        state = state,
        onAddImageClick = {},
        onDateChange = { _, _, _, _, _ -> },
        onOpenImage = {},
        isImagePendingDelete = { false },
        onToggleDeleteMark = {},
        onToggleCompleted = {},
        onCameraResult = { _, _, _, _ -> },
        onCancelCamera = { _, _, _ -> },
        onRequestNtd = {},
        onCloseRequestNtd = {},
    )
}

@Preview
@Composable
private fun NoteEditContentLoadingPreview() {
    // Every NoteUiState default is used, so this preview shows whatever state those defaults
    // produce.
    val state = NoteUiState()

    NoteEditContent(
        state = state,
        onAddImageClick = {},
        onDateChange = { _, _, _, _, _ -> },
        onOpenImage = {},
        isImagePendingDelete = { false },
        onToggleDeleteMark = {},
        onToggleCompleted = {},
        onCameraResult = { _, _, _, _ -> },
        onCancelCamera = { _, _, _ -> },
        onRequestNtd = {},
        onCloseRequestNtd = {},
    )
}
