/*
 * Creates a note with no document link. The note becomes an API entity and is posted under its
 * project and structure, and the awaited reply's data is read back as a StructureNote.
 */
package ru.zaltelin.cds.domain.usecase.note

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.api.NoteApiFactory
import ru.zaltelin.cds.factories.structure.StructureNoteFactory
import ru.zaltelin.cds.repositories.NotesRepository

class CreateNoteUseCase(
    private val notesRepository: NotesRepository,
    private val context: Context,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(projectId: Int, note: StructureNote): StructureNote =
        withContext(dispatcher) {
            val entity = NoteApiFactory.create(context, note)
            // Unlike the document path, no document_id is sent. The caller's changed fields are
            // reset only once the reply parses to a note.
            notesRepository
                .addNoteApi(entity, projectId, note.structure_id)
                .await()
                .data
                .let { StructureNoteFactory.createFromJson(it) }
                .also { if (it != null) note.clearChangedFields() }
        }
}
