package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.note.AddCommentResult
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getNoPermissionsAction

class NoteEditViewModel(
    private val stringProvider: StringProvider,
    private val networkMonitor: NetworkMonitor,
    private val projectStructureRepository: ProjectStructureRepository
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    private var _projectId: Int? = null
    private var _structureId: Int? = null
    /**
     * This throws if it is read before it is assigned.
     */
    private lateinit var _currentNote: StructureNote

    private fun downloadAllFiles() {
        val files: List<StructureNoteFile?> = _uiState.value.lists.noteFiles
        files.forEach { file ->
            downloadFile(file?.full_path, file?.title)
        }
    }

    private fun downloadFile(filePath: String?, fileName: String?) {
        // The request is skipped only when both path and name are null. One null value is still
        // passed on.
        if (filePath == null && fileName == null) {
            return
        }

        viewModelScope.launch {
            execute {
                downloadFileRequest(filePath, fileName)
            }
        }
    }

    /**
     * Checks run in order: a null file or unknown current user denies, the remove-any flag then
     * allows, else it needs the own-file flag and the uploader id must equal the current user id.
     * A file with no user is never removable under the own-file rule.
     */
    fun canRemoveAttachment(file: StructureNoteFile?): Boolean {
        if (file == null) return false
        val currentUserId = uiState.value.userEntity?.id ?: return false
        if (uiState.value.uiControl.canRemoveAnyFile) return true
        if (!uiState.value.uiControl.canRemoveFile) return false
        val uploadedUserId = file.user?.id ?: return false
        return uploadedUserId == currentUserId
    }

    private fun applyNoteFilesActivityResult(event: NoteEvent.NoteFilesActivityResult) {
        // Files are synced even when the project id is missing. Only the offline cleanup is then
        // skipped.
        syncNoteFiles(event.updatedNote.noteFiles?.toList().orEmpty())
        if (event.deletedOfflineFiles.isNotEmpty()) {
            val projectId = _projectId ?: return
            val structure = projectStructureRepository.getStructure(projectId)
            viewModelScope.launch {
                removeDeletedOfflineFiles(event, structure)
            }
        }
    }

    private fun deleteFile(file: StructureNoteFile) {
        val note = _currentNote
        // A deleted note ignores removal with no message, unlike the permission and network checks
        // below.
        if (note.deleted_at != null) return
        if (!canRemoveAttachment(file)) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoPermissionsAction(stringProvider)))
            return
        }

        if (!networkMonitor.isConnectedSync()) {
            sendEffect(NoteEditSideEffect.ShowSnackbar("Нет сети"))
            return
        }

        val projectId = _projectId ?: return
        val structure = projectStructureRepository.getStructure(projectId)

        viewModelScope.launch {
            execute {
                deleteFileRequest(
                    file = file,
                    structure = structure,
                    note = note,
                    projectId = projectId
                )
            }
                .onSuccess {
                    val updatedFiles = _uiState.value.lists.noteFiles.filterNot { it?.id == file.id }
                    syncNoteFiles(updatedFiles)
                }
                .onFailure { error ->
                    sendEffect(
                        NoteEditSideEffect.ShowSnackbar(
                            error.message ?: "Ошибка удаления файла"
                        )
                    )
                }
        }
    }

    private fun changeCommentDraft(value: String) {
        updateState {
            it.updateUiControl { copy(commentDraft = value) }
        }
    }

    private fun sendComment() {
        val projectId = _projectId ?: return
        val structureId = _structureId ?: return
        // Whitespace-only drafts are rejected, and the trimmed text is what gets sent.
        val commentText = _uiState.value.uiControl.commentDraft.trim()

        if (commentText.isEmpty()) {
            updateState { it.copy(error = StateError.fromMessage("Введите текст комментария")) }
            return
        }

        viewModelScope.launch {
            // The sending flag is raised inside the coroutine and lowered on both success and
            // failure. The draft is cleared only on success, so a failed send keeps the text for
            // retry.
            updateState { it.updateUiControl { copy(isSendingComment = true) } }
            execute {
                addCommentRequest(
                    text = commentText,
                    projectId = projectId,
                    structureId = structureId
                )
            }.onSuccess { result ->
                when (result) {
                    is AddCommentResult.Remote -> {
                        // A remote result replaces the note and the whole comment list. A local
                        // result prepends its one comment to the current list.
                        _currentNote = result.note
                        updateState {
                            it.updateLists {
                                copy(noteComments = result.comments)
                            }
                        }
                    }
                    is AddCommentResult.Local -> updateState {
                        it.updateLists {
                            copy(noteComments = listOf(result.comment) + noteComments)
                        }
                    }
                }
                updateState {
                    it.updateUiControl {
                        copy(
                            commentDraft = "",
                            isSendingComment = false
                        )
                    }
                }
            }
                .onFailure {
                    updateState {
                        it.updateUiControl {
                            copy(
                                isSendingComment = false
                            )
                        }
                    }
                }
        }
    }

    private fun changeRetentionCount(value: String) {
        updateState {
            it.updateRelations {
                copy(retentionCountText = value)
            }
        }
        // Text that does not parse counts as zero, so "abc" gives 0.0 and "2.5" gives 2.5. The raw
        // text is always shown, but a save runs only when the parsed value differs, so typing
        // "2.50" after "2.5" saves nothing.
        val count = value.toFloatOrNull() ?: 0.0f
        if (_currentNote.retention_count != count) {
            _currentNote.setRetentionCountUpdate(count)
            saveNote()
        }
    }

    private fun changeRetentionUnit(unitId: Int) {
        // An id missing from the loaded units is ignored. A known unit saves even when it equals
        // the current one.
        val selectedUnit = _uiState.value.selection.retentionUnits.firstOrNull { it.id == unitId } ?: return
        _currentNote.setRetentionUnitUpdate(selectedUnit)
        updateState {
            it.updateRelations {
                copy(
                    retentionUnitId = selectedUnit.id,
                    retentionUnitName = selectedUnit.title
                )
            }
        }
        saveNote()
    }

    private fun toggleRetentionStatusDropdown(isExpanded: Boolean) {
        updateState { it.copy(isRetentionStatusExpanded = isExpanded) }
    }

    private fun toggleRetentionUnitDropdown(isExpanded: Boolean) {
        updateState { it.copy(isRetentionUnitExpanded = isExpanded) }
    }

    private fun changeInspectionIndex(value: String) {
        if (!_uiState.value.uiControl.canEditQualityControl) return
        // The note changes only on a new value, but the shown text and the scheduled save happen
        // on every call.
        if (_currentNote.inspection_index != value) {
            _currentNote.setInspectionIndexUpdate(value)
        }
        updateState {
            it.updateContent {
                copy(inspectionIndex = value)
            }
        }
        scheduleSave()
    }

    private fun commitInspectionIndexField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEditQualityControl) return false
        return flushField("inspection_index", persist)
    }

}
