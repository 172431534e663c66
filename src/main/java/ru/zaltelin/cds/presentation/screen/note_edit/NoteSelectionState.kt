/*
 * Groups the reference data that the note editing screen draws its choices from into one immutable
 * value, held in NoteUiState.selection. Each list starts empty and ntdData starts null, so a
 * default instance offers no choices. Changes go through NoteUiState.updateSelection, which stores
 * a new copy instead of changing this one.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.ContractEntity
import ru.zaltelin.cds.entities.CounterpartyEntity
import ru.zaltelin.cds.entities.DictionaryEntity
import ru.zaltelin.cds.entities.OrganizationEntity
import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity
import ru.zaltelin.cds.entities.structure.StructureExecutor
import ru.zaltelin.cds.entities.structure.StructureNoteAudit
import ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit
import ru.zaltelin.cds.entities.task.WorkType

/**
 * Every property has a default, so callers can create or copy it while naming only the fields they
 * change. For example, copy(contracts = loaded) keeps the other lists as they were. Statuses are
 * plain strings, not typed values.
 */
data class NoteSelectionState(
    val dictionaryEntities: List<DictionaryEntity> = emptyList(),
    val ntdData: Ntd? = null,
    val counterpartyOrganizations: List<CounterpartyEntity> = emptyList(),
    val contracts: List<ContractEntity> = emptyList(),
    val organizationEntities: List<OrganizationEntity> = emptyList(),
    val organizationUserEntities: List<OrganizationUserEntity> = emptyList(),
    val executors: List<StructureExecutor> = emptyList(),
    val noteAuditors: List<StructureNoteAudit> = emptyList(),
    val availableStatuses: List<String> = emptyList(),
    val retentionUnits: List<StructureNoteRetentionUnit> = emptyList(),
    val retentionStatuses: List<String> = emptyList(),
    val workTypes: List<WorkType> = emptyList(),
        )
