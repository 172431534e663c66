/*
 * Returns whatever Ntd the use case yields, including null, unchanged.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.ntd.Ntd

suspend fun NoteEditViewModel.fetchNtd(): Ntd? = getNtdUseCase.invoke()
