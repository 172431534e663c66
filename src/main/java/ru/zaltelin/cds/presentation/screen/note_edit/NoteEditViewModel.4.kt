package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.zaltelin.cds.domain.usecase.note.GenerateNoteDocumentUseCase
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

class NoteEditViewModel : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    private var _currentNote: StructureNote
    private val projectStructureRepository: ProjectStructureRepository

    private val _projectId: Int?
    private val _structureId: Int?
    private val saveMutex = Mutex()
    private fun onPrintableFormSelected(selectedType: String) {
        // An unknown option or a missing project or structure id returns with no feedback to the
        // user.
        val actionType = GenerateNoteDocumentUseCase.ActionType.fromOption(selectedType) ?: return
        val projectId = _projectId ?: return
        val structureId = _structureId ?: return
        val structure = projectStructureRepository.getStructureSafe(projectId)
        if (structure == null) {
            sendEffect(NoteEditSideEffect.ShowSnackbar("Не удалось загрузить структуру проекта", true))
            return
        }

        // Structure lookup and argument checks run before the coroutine, so any early return
        // leaves the loading flag untouched.
        viewModelScope.launch {
            updateState { it.updateUiControl { ui -> ui.copy(isPrintableFormLoading = true) } }
            // Pending text field edits are committed first so that the sync below saves them into
            // the note used for the document.
            commitAllTextFields()
            val syncResult = runCatching {
                // The mutex keeps this sync from running at the same time as any other code that
                // holds saveMutex.
                saveMutex.withLock { syncNoteBeforePrintableForm(projectId, structureId) }
            }
            syncResult.exceptionOrNull()?.let { error ->
                updateState { it.updateUiControl { ui -> ui.copy(isPrintableFormLoading = false) } }
                sendEffect(
                    NoteEditSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка сохранения замечания",
                        true
                    )
                )
                return@launch
            }
            // An id of 0 after the sync means the note has still not been persisted, and
            // generation needs a saved note.
            if (_currentNote.id == 0) {
                updateState { it.updateUiControl { ui -> ui.copy(isPrintableFormLoading = false) } }
                sendEffect(
                    NoteEditSideEffect.ShowSnackbar(
                        "Сохраните замечание перед выгрузкой печатной формы",
                        true
                    )
                )
                return@launch
            }
            // The note is captured here so generation uses this instance even if _currentNote is
            // replaced later.
            val note = _currentNote
            execute {
                generateNoteDocumentUseCase(
                    structure = structure,
                    projectId = projectId,
                    note = note,
                    actionType = actionType
                )
            }.onSuccess { documentResult ->
                // The use case's own result is nested inside the result of execute
                documentResult.onSuccess { (message, files) ->
                    syncNoteFiles(files)
                    // Every exit path clears isPrintableFormLoading, so the spinner cannot stay
                    // on.
                    updateState { it.updateUiControl { ui -> ui.copy(isPrintableFormLoading = false) } }
                    sendEffect(NoteEditSideEffect.ShowSnackbar(message))
                }.onFailure { e ->
                    updateState { it.updateUiControl { ui -> ui.copy(isPrintableFormLoading = false) } }
                    sendEffect(
                        NoteEditSideEffect.ShowSnackbar(
                            e.message ?: "Не удалось сформировать документ",
                            true
                        )
                    )
                }
            }.onFailure { e ->
                updateState {
                    // A failure of execute itself goes to the error state rather than to a
                    // snackbar.
                    it.updateUiControl { ui -> ui.copy(isPrintableFormLoading = false) }.copy(
                        error = StateError.fromThrowable(e)
                    )
                }
            }
        }
    }

    private fun acceptNote() {
        _currentNote.setAcceptStatusUpdate("accept")
        _currentNote.show_accept = false
        initAcceptRejectVisibility()
        saveNote()
    }

    private fun rejectNote(comment: String) {
        _currentNote.setAcceptStatusUpdate("decline")
        _currentNote.setAcceptMessageUpdate(comment)
        _currentNote.show_accept = false
        initAcceptRejectVisibility()
        saveNote()
    }

    private fun changePriority() {
        if (!_uiState.value.uiControl.canChangePriority) return
        val note = _currentNote
        // Only 1 counts as important, so any other value toggles to 1.
        if (note.is_important == 1) {
            note.setIsImportantUpdate(0)
        } else {
            note.setIsImportantUpdate(1)
        }
        updateState { state ->
            state.updateContent { it.copy(isImportant = note.is_important == 1) }
        }
        saveNote()
    }

    private fun getFavoriteStatus() {
        val noteId = _currentNote.id

        // Unsaved notes (id 0) skip the favorite lookup.
        if (noteId == 0) return

        viewModelScope.launch {
            execute {
                documentIdsRequest()
            }.onSuccess { result ->
                val isFavorite = extractDocumentIds(result)?.contains(noteId) ?: false
                _currentNote.isFavorite = isFavorite

                updateState { state ->
                    state.updateUiControl {
                        it.copy(isFavorite = isFavorite)
                    }.updateContent {
                        it.copy(isFavorite = isFavorite)
                    }
                }
            }
        }
    }

    companion object

}
