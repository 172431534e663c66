/*
 * Bridges the counterparty repository's local Rx2 Single into a suspend call, rethrowing any error
 * it emits.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.rx2.await

import ru.zaltelin.cds.entities.CounterpartyEntity

suspend fun NoteEditViewModel.counterpartyOrganizationsLocal(): List<CounterpartyEntity> =
    counterpartyOrganizationsRepository.getOrganizationsLocal().await()
