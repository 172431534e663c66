/*
 * Awaits the organization repository's local Rx2 source, returning its list or rethrowing its
 * error.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.rx2.await

import ru.zaltelin.cds.entities.OrganizationEntity

suspend fun NoteEditViewModel.novoselOrganizationsLocal(): List<OrganizationEntity> =
    organizationsRepository.getOrganizationsLocal().await()
