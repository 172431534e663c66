/*
 * Deletes one attachment from a note by handing the file, root structure, note and project to the
 * delete use case.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile

suspend fun NoteEditViewModel.deleteFile(
    file: StructureNoteFile,
    structure: Structure?,
    note: StructureNote,
    projectId: Int,
) {
    // The structure must be non-null, because a null value throws NullPointerException before the
    // use case runs.
    deleteFileUseCase.invoke(
        noteFile = file,
        rootStructure = structure!!,
        note = note,
        projectId = projectId,
    )
}
