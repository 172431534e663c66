package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.ContractEntity
import ru.zaltelin.cds.entities.structure.StructureNote

/**
 * Загружает контракты подходящие для данной организации / проекта / заметки.
 */
internal suspend fun NoteEditViewModel.loadContracts(
    organizationId: Int,
    note: StructureNote
): List<ContractEntity> =
    getContractsUseCase(
        organizationId,
        _projectId!!,
        uiState.value.relations.selectedDictionaryId,
        note.structure_id
    )
