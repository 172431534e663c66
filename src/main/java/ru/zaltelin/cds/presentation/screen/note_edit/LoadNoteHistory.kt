/*
 * Fetches the current note's history within a project on the IO dispatcher.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.api.ApiResultArray

internal suspend fun NoteEditViewModel.loadNoteHistory(project: Int): ApiResultArray =
    withContext(Dispatchers.IO) {
        // The note id is read from the view model's current note.
        requestNoteHistory(project)
    }
