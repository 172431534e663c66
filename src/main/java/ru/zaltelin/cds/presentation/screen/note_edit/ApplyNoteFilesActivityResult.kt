/*
 * Handles the result of the note files screen by clearing queued local data for each deleted
 * offline file, then writing the updated note into the root structure.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.structure.Structure

suspend fun NoteEditViewModel.applyNoteFilesActivityResult(
    event: NoteEvent.NoteFilesActivityResult,
    rootStructure: Structure,
) {
    // Ошибки удаления локальных данных игнорируются
    event.deletedOfflineFiles.forEach { resource ->
        runCatching { requestQueueRepository.removeLocalData(resource.toJson()).await() }
    }
    // The note is replaced only after every removal above has been awaited, and this step runs on
    // the IO dispatcher.
    withContext(Dispatchers.IO) {
        noteService.replaceNote(rootStructure, event.updatedNote)
    }
}
