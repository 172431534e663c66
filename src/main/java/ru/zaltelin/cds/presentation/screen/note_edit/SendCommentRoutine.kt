/*
 * Adds a comment to the current note through the use case, passing the note's document id and the
 * user taken from the UI state.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.domain.usecase.note.AddCommentResult

internal suspend fun NoteEditViewModel.sendCommentRoutine(
    text: String,
    currentProjectId: Int,
    currentStructureId: Int,
): AddCommentResult =
    addNoteCommentUseCase(
        note = _currentNote,
        text = text,
        user = (uiState.value).userEntity!!,
        projectId = currentProjectId,
        stuctureId = currentStructureId,
        documentId = _currentNote.document_id,
    )
