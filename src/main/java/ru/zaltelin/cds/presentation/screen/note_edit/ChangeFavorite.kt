/*
 * Switches a note's favorite status by passing the use case the type tag "note" and the previous
 * state.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.api.ApiResultObject

suspend fun NoteEditViewModel.changeFavorite(noteId: Int, wasFavorite: Boolean) : ApiResultObject? {
    return changeFavoriteStatusUseCase.invoke(noteId, "note", wasFavorite)
}
