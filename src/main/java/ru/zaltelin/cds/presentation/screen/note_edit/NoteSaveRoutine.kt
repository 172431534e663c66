/*
 * Saves the note being edited through the save use case, then applies the saved result back to the
 * view model.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import io.sentry.android.core.SentryLogcatAdapter

/**
 * Returns silently when the project or structure id is missing or prepareNoteForSave returns
 * false, and sets isSaving only after those checks pass.
 */
internal suspend fun NoteEditViewModel.saveNoteRoutine() {
    val projectId = _projectId ?: return
    val structureId = _structureId ?: return
    if (!prepareNoteForSave()) return

    updateState { it.updateUiControl { copy(isSaving = true) } }
    // A failure while saving and a failure while applying the result are logged separately and
    // then rethrown, so the caller still gets the exception.
    val savedNote = try {
        saveNoteUseCase(
            projectId = projectId,
            structureId = structureId,
            note = _currentNote,
            isQualityControl = isQualityControl,
            hasNoteReplacedDocument = _hasNoteReplacedDocument,
            hasNoteReplacedPoints = _hasNoteReplacedPoints,
            hasNoteChangedExecutor = _hasNoteChangedExecutor,
        )
    } catch (e: Exception) {
        SentryLogcatAdapter.e("NoteEditViewModel", "saveNote failed", e)
        throw e
    }

    try {
        applyNoteAfterSuccessfulSave(savedNote)
    } catch (e: Exception) {
        SentryLogcatAdapter.e("NoteEditViewModel", "saveNote failed", e)
        throw e
    }
}
