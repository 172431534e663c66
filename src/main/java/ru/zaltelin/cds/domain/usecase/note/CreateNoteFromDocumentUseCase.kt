/*
 * Creates a note linked to a document on the server and returns the note parsed from the reply.
 * The note becomes an API entity and is posted with its project, structure and document ids, and
 * the awaited reply's data is read back as a StructureNote.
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

class CreateNoteFromDocumentUseCase(
    private val notesRepository: NotesRepository,
    private val context: Context,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(projectId: Int, note: StructureNote): StructureNote =
        withContext(dispatcher) {
            val entity = NoteApiFactory.create(context, note)
            // The caller's changed fields are cleared only when the reply parses to a note, so a
            // failed parse leaves them pending.
            notesRepository
                .addNoteFromDocumentApi(
                    entity,
                    projectId,
                    note.structure_id,
                    note.document_id
                )
                .await()
                .data
                .let { StructureNoteFactory.createFromJson(it) }
                .also { if (it != null) note.clearChangedFields() }
        }
}
