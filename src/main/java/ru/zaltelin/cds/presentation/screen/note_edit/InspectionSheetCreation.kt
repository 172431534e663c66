/*
 * Creates an inspection sheet from the given sheet data under the current note's project and id,
 * returning the use case's structure note.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.api.SheetDataApiEntity
import ru.zaltelin.cds.entities.structure.StructureNote

suspend fun NoteEditViewModel.createInspectionSheet(sheetDataApiEntity: SheetDataApiEntity): StructureNote =
    createInspectionSheetUseCase.invoke(
        noteProjectId(),
        _currentNote.id,
        sheetDataApiEntity
    )
