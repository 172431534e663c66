package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.entities.api.SheetDataApiEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.history.NoteHistoryFactory
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

class NoteEditViewModel(
    private val projectStructureRepository: ProjectStructureRepository,
    private val networkMonitor: NetworkMonitor,
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    private lateinit var _currentNote: StructureNote

    private var _projectId: Int? = null

    companion object

    private fun changeInspectionNumber(value: String) {
        // Edits are ignored when quality-control editing is not allowed, so neither the note nor
        // the UI state changes.
        if (!_uiState.value.uiControl.canEditQualityControl) return
        // A pending update is recorded only when the value differs from the stored
        // inspection_number. The UI state below always takes the typed text.
        if (_currentNote.inspection_number != value) {
            _currentNote.inspectionNumberUpdate = value
        }
        updateState {
            it.updateContent { it.copy(inspectionNumber = value) }
        }
        scheduleSave()
    }

    private fun commitInspectionNumberField(persist: Boolean = true): Boolean {
        // Returns false without flushing when editing is not allowed. Otherwise the flushField
        // result is passed back.
        if (!_uiState.value.uiControl.canEditQualityControl) return false
        return flushField("inspection_number", persist = persist)
    }

    private fun changeInspectionLocation(value: String) {
        if (!_uiState.value.uiControl.canEditQualityControl) return
        if (_currentNote.inspection_location != value)
            _currentNote.inspectionLocationUpdate = value
        updateState {
            it.updateContent {
                it.copy(inspectionLocation = value)
            }
        }
        scheduleSave()
    }

    private fun commitInspectionLocationField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEditQualityControl) return false
        return flushField("inspection_location", persist = persist)
    }

    private fun createInspectionSheet() {
        // Sheets are created only for notes whose isQualityControl equals 1.
        if (_currentNote.isQualityControl != 1) return

        val index = _uiState.value.content.inspectionIndex
        val number = _uiState.value.content.inspectionNumber

        // At least one of the index and the number must be non-empty, or no sheet parameters are
        // set.
        if (index.isEmpty() && number.isEmpty()) return

        updateState {
            it.updateUiControl {
                it.copy(
                    inspectionSheetParams = InspectionSheetParams(
                        index,
                        number,
                        _currentNote.structure_id,
                        noteProjectId(),
                        _currentNote.id
                    )
                )
            }
        }
    }

    private fun onInspectionSheetResult(selectedList: List<Int>, acceptStatus: Boolean) {

        // Offline, an error is shown and no request is built or sent.
        if (!networkMonitor.isConnectedSync()) {
            updateState {
                it.copy(error = StateError.fromMessage("Ошибка интернет соединения."))
            }
            return
        }

        val data = SheetDataApiEntity().apply {
            this@apply.noteIds = selectedList
            this@apply.status = acceptStatus
        }

        viewModelScope.launch {
            execute {
                sendInspectionSheetResult(this@NoteEditViewModel, data)
            }.onSuccess {
                // The note returned by the server is applied to the local note.
                applyNoteFromServer(it)
            }.onFailure { e ->
                updateState {
                    // A failure without a message yields an error with empty text.
                    it.copy(
                        error = StateError.fromMessage(
                            e.message ?: ""
                        )
                    )
                }
            }
        }
    }

    private fun loadHistory() {

        val projectId = _projectId ?: return
        val noteId = _currentNote.id

        // No history is requested for note id 0, without a project id, or when offline.
        if (noteId == 0 || !networkMonitor.isConnectedSync()) return

        viewModelScope.launch {
            execute {
                loadNoteHistory(this@NoteEditViewModel, projectId)
            }.onSuccess { response ->
                if (response.isSuccess()) {
                    // Only the three most recent history entries are shown
                    val history =
                        NoteHistoryFactory.createFromJson(response.data)?.take(3) ?: emptyList()

                    // History is replaced only when the response reports success. Other responses
                    // and failures leave it unchanged.
                    updateState {
                        it.updateLists { i -> i.copy(history = history) }
                    }
                }
            }
        }
    }

    private fun archiveNote() {
        val projectId = _projectId ?: return

        val structure = projectStructureRepository.getStructure(projectId)

        viewModelScope.launch {
            // isArchiving is set before the request and cleared on both success and failure, so it
            // never stays set.
            updateState {
                it.updateUiControl { it.copy(isArchiving = true) }
            }

            execute {
                archiveStructure(this@NoteEditViewModel, structure)
            }.onSuccess {
                updateState {
                    it.updateUiControl { it.copy(isArchiving = false, isArchived = true) }
                }
            }.onFailure {
                updateState {
                    it.updateUiControl { it.copy(isArchiving = false) }
                }
            }
        }
    }

    private fun getUser() {
        viewModelScope.launch {
            execute {
                loadCurrentUser(this@NoteEditViewModel)
            }.onSuccess { user ->
                updateState {
                    it.copy(user = user)
                }

                // Permissions come from the fetched user and load before accept/reject visibility
                // is initialised.
                loadPermissions(user)

                initAcceptRejectVisibility()
            }
        }
    }

}
