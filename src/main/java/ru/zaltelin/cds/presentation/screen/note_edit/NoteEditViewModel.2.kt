package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.usecase.documents.FindDocumentUseCase
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.structure.StructureNoteRetentionStatusFactory
import ru.zaltelin.cds.factories.structure.StructureNoteRetentionUnitFactory
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.services.PermissionService
import kotlin.time.Duration.Companion.milliseconds

class NoteEditViewModel(
    private val permissionService: PermissionService,
    private val projectStructureRepository: ProjectStructureRepository,
    private val findDocumentUseCase: FindDocumentUseCase,
    private val _isMainPane: Boolean,
    private val _projectId: Int?,
) : BaseViewModel<NoteUiState, NoteEditSideEffect>(NoteUiState()) {
    /**
     * Methods that read it throw until a note has been assigned.
     */
    private lateinit var _currentNote: StructureNote

    private var saveDebounceJob: Job? = null

    init {
        updateState { it.updateUiControl { copyProductBranchFlags() } }
    }

    // Restarts a 500 ms timer on every call and saves the note once it runs out.
    fun scheduleSave() {
        saveDebounceJob?.cancel()
        // Runs in viewModelScope, so a pending save is dropped if the ViewModel is cleared first.
        saveDebounceJob = viewModelScope.launch {
            delay(500.milliseconds)
            saveNote()
        }
    }

    private fun initRetentionData() {
        val units = StructureNoteRetentionUnitFactory.getList()
        val statuses = StructureNoteRetentionStatusFactory.getList()
        // Falls back to the first unit when the note has no unit or its unit is not in the list.
        val selectedUnit = units.firstOrNull { it.id == _currentNote.retention_unit?.id }
            ?: units.firstOrNull()
        // A stored status id of -1 means no status, so it becomes null before it is mapped to a
        // list position.
        val serverId = _currentNote.retention_status_id.takeIf { it != -1 }
        val retentionStatusIndex = retentionServerIdToPosition(serverId)
        val retentionStatus = statuses.getOrNull(retentionStatusIndex)
        updateState { state ->
            state.updateSelection {
                copy(
                    retentionUnits = units,
                    retentionStatuses = statuses,
                )
            }.updateRelations {
                // Counts of zero or less show as empty. Otherwise Locale.US keeps a dot separator,
                // so 2.5 shows as "2.50".
                copy(
                    retentionUnitId = selectedUnit?.id,
                    retentionUnitName = selectedUnit?.title,
                    retentionCount = _currentNote.retention_count?.takeIf { retentionCount -> retentionCount > 0f }?.let { retentionCount ->
                        String.format(Locale.US, "%.2f", retentionCount)
                    }.orEmpty(),
                    retentionStatusId = serverId,
                    retentionStatusName = retentionStatus,
                    retentionStatusIndex = retentionStatusIndex,
                )
            }
        }
    }

    private fun changeRetentionStatus(index: Int) {
        // An index outside the loaded statuses leaves the note and state unchanged.
        val status = _uiState.value.selection.retentionStatuses.getOrNull(index) ?: return
        val serverId = retentionPositionToServerId(index)
        _currentNote.setRetentionStatusIdUpdate(serverId)
        updateState { state ->
            state.updateRelations {
                copy(
                    retentionStatusId = serverId,
                    retentionStatusName = status,
                    retentionStatusIndex = index,
                )
            }
        }
        loadPermissions()
        // Saves at once without the debounce. A save already scheduled still runs afterwards.
        saveNote()
    }

    private fun setTitle() {
        updateState { state ->
            state.updateUiControl {
                copy(
                    isNew = _currentNote.is_new,
                )
            }
        }
    }

    private fun initAcceptRejectVisibility() {
        // Until a user is loaded, the accept/reject visibility is left as it was.
        val user = uiState.value.userEntity ?: return
        val executor = _currentNote.executor
        val show = user.isCounterparty &&
            executor != null &&
            executor.id == user.id &&
            _currentNote.show_accept
        updateState { state ->
            state.updateUiControl { copy(showAcceptReject = show) }
        }
    }

    private fun updateToolbarActions() {
        val note = _currentNote
        // A document counts only when both the note and the state hold a nonzero id, since 0
        // stands for no document.
        val permissionBoundDocumentId = if (note.document_id != 0) {
            uiState.value.documentId.takeIf { it != 0 }
        } else {
            null
        }
        val showPlanDoc = permissionBoundDocumentId != null &&
            permissionService.hasAccess("note.view.in.plan") &&
            !_isMainPane
        // Never shown together with the plan-document action, and both are hidden in the main
        // pane.
        val showCreateInPlan = !showPlanDoc &&
            permissionService.hasAccess("note.create.in.plan") &&
            permissionService.hasAccess("page.view.documentation") &&
            permissionService.hasAccess("note.add") &&
            !_isMainPane
        updateState { state ->
            state.updateUiControl {
                copy(
                    isEditing = _isMainPane,
                    isFavorite = note.isFavorite,
                    showCreateInPlan = showCreateInPlan,
                    showNoteView = showPlanDoc,
                    showEverythingNote = !_isMainPane,
                    showPrintButtons = note.isCounterparty == 1,
                )
            }
        }
    }

    /**
     * An explicit project id takes precedence over the note's own.
     */
    fun noteProjectId(): Int = _projectId ?: _currentNote.projectId

    private fun loadDocument() {
        val documentId = _currentNote.document_id
        // Without an explicit project id the document fields keep their current values.
        val projectId = _projectId ?: return
        val structure = projectStructureRepository.getStructure(projectId)
        val document = findDocumentUseCase(structure, documentId)
        updateState {
            it.copy(
                documentId = document?.id ?: 0,
                documentTitle = document?.title.orEmpty(),
            )
        }
    }

    companion object
}
