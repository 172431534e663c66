/*
 * Fetches the work types for a dictionary id through the use case.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.task.WorkType

suspend fun NoteEditViewModel.workTypes(dictionaryId: Int): List<WorkType> =
    getWorkTypeUseCase.invoke(dictionaryId)
