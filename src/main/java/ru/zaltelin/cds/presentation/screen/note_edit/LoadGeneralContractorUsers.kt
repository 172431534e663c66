/*
 * Runs the general contractor users request on the IO dispatcher, so the caller's thread is not
 * blocked.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.api.ApiResultArray

internal suspend fun NoteEditViewModel.loadGeneralContractorUsers(organizationId: Int): ApiResultArray =
    withContext(Dispatchers.IO) {
        // Suspends until the repository's Rx result arrives and returns it unchanged.
        requestGeneralContractorUsers(organizationId)
    }
