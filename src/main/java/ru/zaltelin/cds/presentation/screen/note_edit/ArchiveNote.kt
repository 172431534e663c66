/*
 * Archives the note currently being edited, within that note's own project.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.structure.Structure

suspend fun NoteEditViewModel.archiveNote(structure: Structure?) {
    // A null structure throws NullPointerException before archiving starts.
    archiveNoteUseCase.invoke(structure!!, _currentNote, _currentNote.projectId)
}
