package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.api.ApiResultObject

/**
 * Загружает статус избранного для заметки.
 */
internal suspend fun NoteEditViewModel.fetchFavoriteStatus(): ApiResultObject =
    getFavoriteStatusUseCase()
