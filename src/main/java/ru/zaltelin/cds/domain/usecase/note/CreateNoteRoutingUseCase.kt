/*
 * Passes a note to either the document-linked creation use case or the plain one, and returns that
 * use case's result.
 */
package ru.zaltelin.cds.domain.usecase.note

import ru.zaltelin.cds.entities.structure.StructureNote

/**
 * Маршрутизатор создания заметки.
 * Инвариант: document_id != 0 → createNoteFromDocument, иначе createNote.
 */
class CreateNoteRoutingUseCase(
    private val createNote: CreateNoteUseCase,
    private val createNoteFromDocument: CreateNoteFromDocumentUseCase
) {
    suspend operator fun invoke(projectId: Int, note: StructureNote): StructureNote {
        // This marks the caller's own note object as new before either path runs, and the flag
        // stays set after return.
        note.apply {
            is_new = true
        }
        return if (note.document_id != 0)
            createNoteFromDocument(projectId, note)
        else
            createNote(projectId, note)
    }
}
