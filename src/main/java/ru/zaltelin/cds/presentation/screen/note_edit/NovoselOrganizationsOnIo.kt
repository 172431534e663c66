/*
 * Wraps the local organization read in the IO dispatcher, and the list comes back on the caller's
 * context.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.entities.OrganizationEntity

suspend fun NoteEditViewModel.novoselOrganizationsOnIo(): List<OrganizationEntity> =
    withContext(Dispatchers.IO) {
        novoselOrganizationsLocal()
    }
