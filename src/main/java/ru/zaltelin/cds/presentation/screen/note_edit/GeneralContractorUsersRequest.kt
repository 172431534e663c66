package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.rx2.await

import ru.zaltelin.cds.api.ApiResultArray

/**
 * Загружает пользователей генподрядчика.
 */
internal suspend fun NoteEditViewModel.requestGeneralContractorUsers(organizationId: Int): ApiResultArray =
    organizationUsersRepository.getOrganizationUsers(organizationId).await()
