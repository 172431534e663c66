/*
 * Sends inspection sheet data for one project note to the notes repository on the injected
 * dispatcher, waits for the reactive response, and builds a StructureNote from the data it
 * returns.
 */
package ru.zaltelin.cds.domain.usecase.files

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.entities.api.SheetDataApiEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.structure.StructureNoteFactory
import ru.zaltelin.cds.repositories.NotesRepository

class CreateInspectionSheetUseCase(
    private val notesRepository: NotesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(
        projectId: Int,
        noteId: Int,
        sheetDataApiEntity: SheetDataApiEntity
    ): StructureNote {
        return withContext(dispatcher) {
            // await suspends until the repository's reactive source emits, and an error from that
            // source is thrown out of invoke.
            val response = notesRepository.createInspectionSheet(projectId, noteId, sheetDataApiEntity).await()
            StructureNoteFactory.createFromJson(response.data)
        }
    }
}
