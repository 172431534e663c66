package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.usecase.common.BreadcrumbsUseCase
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.structure.StructureNoteRetentionStatusFactory
import ru.zaltelin.cds.factories.structure.StructureNoteRetentionUnitFactory
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

class NoteEditViewModel(
    private val breadcrumbsUseCase: BreadcrumbsUseCase,
    private val _breadcrumbs: Breadcrumbs?,
    private val _structureId: Int?,
    private var _currentNote: StructureNote,
    private val _projectId: Int?,
    private val _documentId: Int?,
    private val _documentTitle: String?
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    companion object

    private fun loadContracts() {
        // The note is captured here so the request and its result use the same note even if
        // _currentNote is replaced meanwhile.
        val note = _currentNote
        val organizationId = note.executorOrganization?.id
        // Id 0 counts as no organization. The contract list and executor fields are cleared before
        // the project check, so this happens even without a project.
        if (organizationId == null || organizationId == 0) {
            updateState {
                it.updateSelection {
                    it.copy(contracts = emptyList())
                }.updateRelations {
                    it.copy(
                        executorId = null,
                        executorFioContractor = null
                    )
                }
            }
            return
        }
        _projectId ?: return
        viewModelScope.launch {
            execute {
                fetchContracts(
                    organizationId = organizationId,
                    note = note
                )
            }.onSuccess { res ->
                updateState {
                    it.updateSelection { it.copy(contracts = res) }
                }
                // A single contract is selected automatically.
                if (res.size == 1)
                    changeOrder(res.first().id)
            }.onFailure { error ->
                updateState { it.copy(generalErrorKey = StateError.fromMessage(error.message.orEmpty())) }
            }
        }
    }

    private fun applyNoteFromServer(note: StructureNote) {
        // Must be assigned before the builders and refreshNoteDerivedState run, since they read
        // the current note.
        _currentNote = note
        val content = buildContentState(note)
        val relations = buildRelationState(note)
        updateState {
            it.copy(
                lists = it.lists.copy(
                    noteFiles = note.noteFiles?.filterNotNull() ?: emptyList(),
                    noteComments = note.noteComments ?: emptyList()
                ),
                selection = it.selection.copy(audits = note.noteAudits ?: emptyList()),
                uiControl = it.uiControl.copy(isMarked = note.isFavorite),
                note = note,
                content = content,
                relations = relations
            )
        }
        refreshNoteDerivedState()
    }

    private fun loadNote() {
        _projectId?.let {
            // A project id of 0 means unset and is overwritten in place on the shared note object.
            if (_currentNote.projectId == 0)
                _currentNote.projectId = it
        }
        viewModelScope.launch {
            val content = buildContentState(_currentNote)
            val relations = buildRelationState(_currentNote)
            val listsInitial = buildListState(_currentNote)
            val selection = buildSelectionState(_currentNote)
            updateState {
                it.copy(
                    isLoading = false,
                    note = _currentNote,
                    content = content,
                    relations = relations,
                    projectId = _projectId ?: 0,
                    noteId = _currentNote.id,
                    documentId = _documentId ?: 0,
                    documentTitle = _documentTitle,
                    lists = listsInitial.copy(lastNoteTitles = it.lists.lastNoteTitles),
                    selection = selection,
                    uiControl = it.uiControl.copy(isMarked = content.isFavorite)
                )
            }
            loadLastNoteTitles()
            _currentNote.noteDictionaries.firstOrNull()?.let { loadWorkTypes(it.id) }
            // Permissions load only if a user is already in state at this point.
            uiState.value.userEntity?.let { loadPermissions(it) }
        }
    }

    /**
     * True only when the stored status id is exactly 0 (position 1); null and -1 count as unset.
     */
    private fun retentionBlocksStatus(): Boolean =
        retentionServerIdToPosition(_currentNote.retention_status_id) == 1

    /** Позиция в списке статусов хранения: 0 — не задан (null или -1), 1 — статус 0, 2 — любой другой. */
    private fun retentionServerIdToPosition(serverId: Int?): Int =
        when {
            serverId == null || serverId == -1 -> 0
            serverId == 0 -> 1
            else -> 2
        }

    /**
     * Position 2 always maps back to 1, so any server id other than null, -1 and 0 returns as 1
     * after a round trip; unknown positions give null.
     */
    private fun retentionPositionToServerId(position: Int): Int? =
        when (position) {
            0 -> null
            1 -> 0
            2 -> 1
            else -> null
        }

    /** Контрагент есть, если отмечен флагом или задана организация-исполнитель (с сервера или из UI). */
    private fun hasCounterpartyOnCard(note: StructureNote, organizationIdFromUi: Int?): Boolean {
        if (note.isCounterparty == 1) return true
        // Ids of 0 or below count as no organization.
        val orgServer = note.executorOrganization?.id?.takeIf { it > 0 }
        val orgUi = organizationIdFromUi?.takeIf { it > 0 }
        return orgServer != null || orgUi != null
    }

    private fun loadBreadCrumbs() {
        _breadcrumbs?.let { bc ->
            _structureId?.let { sid ->
                val breadcrumbs = breadcrumbsUseCase.createBreadcrumbsState(bc, sid, isSmetaFlow = false)
                setBreadcrumbs(breadcrumbs.items)
            }
        }
    }

    private fun buildListState(note: StructureNote) =
        NoteListsState(noteFiles = note.noteFiles, noteComments = note.noteComments)

    private fun buildSelectionState(note: StructureNote) =
        NoteSelectionState(audits = note.noteAudits)

    private fun buildRelationState(note: StructureNote): NoteRelationsState {
        // Prefers the embedded workType id over work_type_id and treats 0 as unset. Example:
        // workType null and work_type_id 0 give null, which also sets the "no work type" flag
        // below.
        val normalizedWorkTypeId = note.workType
            .let { if (it != null) it.id else note.work_type_id }
            ?.takeIf { it != 0 }
        val statuses = StructureNoteRetentionStatusFactory.getList()
        val units = StructureNoteRetentionUnitFactory.getList()
        // -1 is normalised to null, so both map to position 0 and the status slot is looked up at
        // index 0.
        val retentionState = note.retention_status_id?.takeIf { it != -1 }
        val retentionPos = retentionServerIdToPosition(retentionState)
        // Falls back to the first factory unit when the note has no unit or its id is not in the
        // list.
        val unitSelect = note.retention_unit?.let { u -> units.find { it.id == u.id } } ?: units.firstOrNull()
        return NoteRelationsState(
            note.executor?.id,
            note.executor?.fullname,
            note.executor?.organization,
            note.executorOrganization?.title,
            note.executorOrganization?.id,
            note.user?.fullname,
            note.user?.organization,
            note.contractEntity?.id,
            note.contractEntity?.title,
            note.generalContractor?.title,
            note.generalContractorExecutor?.fullname,
            null,
            note.noteDictionaries?.firstOrNull()?.id,
            null,
            note.ntd?.id,
            note.noteDictionaries?.firstOrNull()?.title,
            normalizedWorkTypeId,
            note.workType?.title,
            note.workType?.code,
            normalizedWorkTypeId,
            note.workType?.title,
            normalizedWorkTypeId == null,
            unitSelect?.id ?: note.retention_unit?.id,
            unitSelect?.title ?: note.retention_unit?.title,
            note.retention_count?.takeIf { it > 0f }?.let { String.format(Locale.US, "%.2f", it) }.orEmpty(),
            retentionState,
            statuses.getOrNull(retentionPos),
            retentionPos
        )
    }

}
