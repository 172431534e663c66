/*
 * Combines a project's structure with locally stored counterparties and returns the ones the use
 * case matches to that structure's executors.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.entities.CounterpartyEntity

suspend fun NoteEditViewModel.filteredOrganizations(projectId: Int): List<CounterpartyEntity> {
    val structure = projectStructureRepository.getStructure(projectId)
    // Only the local read moves to IO.
    val organizations = withContext(Dispatchers.IO) {
        counterpartyOrganizationsLocal()
    }
    return filterCounterpartiesWithExecutorsUseCase.invoke(
        organizations,
        structure.executors
    )
}
