package ru.zaltelin.cds.presentation.screen.note_edit

import io.realm.RealmList
import ru.zaltelin.cds.entities.structure.StructureExecutor

/**
 * Загружает список доступных исполнителей для данной организации.
 * Без организации возвращаются все исполнители, кроме контрагентов.
 */
internal fun NoteEditViewModel.loadExecutors(orgId: Int?, allExecutors: RealmList<StructureExecutor>): List<StructureExecutor> {
    // Both null and 0 mean no organization, so counterparty executors are dropped here instead of
    // calling the use case.
    return if (orgId == null || orgId == 0)
        allExecutors.filter { it.counterpartyType != "counterparty" }
    else
        getAvailableExecutorsUseCase(orgId, allExecutors)
}
