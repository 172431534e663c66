/*
 * Creates a manual fine for the currently edited note in the given project and structure, and
 * returns the API result.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.api.ApiResultObject

suspend fun NoteEditViewModel.createFineManual(projectId: Int, structureId: Int) : ApiResultObject {
    // The Rx call is awaited on the IO dispatcher, so the caller suspends instead of blocking.
    return withContext(Dispatchers.IO) {
        notesRepository.addNoteFineManual(projectId, structureId, _currentNote.id).await()
    }
}
