package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.rx2.await

import ru.zaltelin.cds.api.ApiResultArray

/**
 * Запрашивает историю текущей заметки в проекте.
 */
internal suspend fun NoteEditViewModel.requestNoteHistory(project: Int): ApiResultArray =
    notesRepository.getNoteHistory(project, _currentNote.id).await()
