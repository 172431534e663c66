package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.UserEntity

/**
 * Загружает текущего пользователя.
 */
internal suspend fun NoteEditViewModel.fetchCurrentUser(): UserEntity? =
    getCurrentUserEntityUseCase()
