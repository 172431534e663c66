/*
 * Passes the root structure, project id, note and requested action unchanged to the
 * document-generation use case and returns its Result, which on success holds a string paired with
 * structure note files.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlin.Pair
import kotlin.Result

import ru.zaltelin.cds.domain.usecase.note.GenerateNoteDocumentUseCase
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile

suspend fun NoteEditViewModel.printableForm(
    rootStructure: Structure,
    projectId: Int,
    note: StructureNote,
    action: GenerateNoteDocumentUseCase.ActionType
): Result<Pair<String, List<StructureNoteFile>>> =
    generateNoteDocumentUseCase.invoke(rootStructure, projectId, note, action)
