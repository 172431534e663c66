/*
 * Returns a document's note types, reading the local repository first. Only when that gives
 * nothing does it fetch the types from the note service and save them locally. Work runs on the
 * injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.note

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.NoteTypeEntity
import ru.zaltelin.cds.repositories.NotesRepository
import ru.zaltelin.cds.services.NoteService

class GetOrCreateNoteTypesUseCase(
    private val notesRepository: NotesRepository,
    private val noteService: NoteService,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(documentId: Int): List<NoteTypeEntity> =
        withContext(dispatcher) {
            val noteTypes = notesRepository.getNoteTypes(documentId).await()
            if (noteTypes.isNotEmpty()) return@withContext noteTypes

            val remote = noteService.noteTypes(documentId)
            // The save is awaited, so an error in it propagates before the fetched list is
            // returned.
            notesRepository.createNoteTypes(remote).await()
            remote
        }
}
