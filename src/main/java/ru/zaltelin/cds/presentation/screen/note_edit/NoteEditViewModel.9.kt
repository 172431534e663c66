package ru.zaltelin.cds.presentation.screen.note_edit

import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.note.SaveNoteUseCase
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.services.NoteService

/**
 * ViewModel of the note-editing screen.
 */
class NoteEditViewModel(
    val isQualityControl: Int,
    val projectStructureRepository: ProjectStructureRepository,
    val saveNoteUseCase: SaveNoteUseCase,
    val noteService: NoteService,
    private val networkMonitor: NetworkMonitor,
    val _structureId: Int?,
    val _hasNoteReplacedDocument: Boolean,
    val _hasNoteReplacedPoints: Boolean,
    private val _isMainPane: Boolean,
    private val _projectId: Int?,
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {
    var _hasNoteChangedExecutor: Boolean = false
    private var _isSystemReadOnly: Boolean = false
    private var forceNextSave: Boolean = false
    private var saveDebounceJob: Job? = null
    lateinit var _currentNote: StructureNote

    private val saveMutex: Mutex = Mutex()
    private val attachMutex: Mutex = Mutex()

    /**
     * Копирует список файлов, собранный в [_uiState], в [_currentNote], если он не пуст.
     */
    private fun mergeNoteFilesFromUiIntoCurrentNote() {
        val list: List<StructureNoteFile> = currentNoteFilesForAttach()
        // An empty UI list leaves the note's existing files untouched rather than clearing them.
        if (list.isNotEmpty()) {
            syncNoteFiles(list)
        }
    }

    private suspend fun prepareNoteBeforeAttachment() {
        mergeNoteFilesFromUiIntoCurrentNote()
        // Cancels the pending debounced save so it cannot run alongside or after this explicit
        // one.
        saveDebounceJob?.cancel()
        saveDebounceJob = null
        commitTitleField(persist = false)
        commitDescriptionField(persist = false)
        commitCorrectiveActionField(persist = false)
        commitInspectionIndexField(persist = false)
        commitInspectionNumberField(persist = false)
        commitInspectionLocationField(persist = false)

        // Only a note that was never saved (id 0 or is_new) is saved here, so that it exists
        // before files are attached. An existing note only gets its field values committed.
        if (_currentNote.id == 0 || _currentNote.is_new) {
            saveMutex.withLock {
                // A return inside withLock leaves the whole function, and the lock is still
                // released. Without a project, a structure, or write access, nothing is saved and
                // no error is raised.
                val pId = _projectId ?: return
                val sId = _structureId ?: return
                if (_isMainPane || _isSystemReadOnly) return
                // This throws to the caller, so the attachment flow stops until a title is
                // entered.
                if (_currentNote.title.isNullOrBlank()) {
                    throw IllegalStateException("Заполните название замечания")
                }
                if (!prepareNoteForSave()) {
                    forceNextSave = true
                }
                updateState { it.copy(uiControl = it.uiControl.copy(
                    isBusyOverlayVisible = true)) }

                try {
                    val saved = saveNoteUseCase.invoke(
                        projectId = pId,
                        structureId = sId,
                        note = _currentNote,
                        isQualityControl = isQualityControl,
                        hasNoteReplacedDocument = _hasNoteReplacedDocument,
                        hasNoteReplacedPoints = _hasNoteReplacedPoints,
                        hasNoteChangedExecutor = _hasNoteChangedExecutor,
                    )
                    applyNoteAfterSuccessfulSave(saved)
                } finally {
                    updateState { it.copy(uiControl = it.uiControl.copy(
                        isBusyOverlayVisible = false
                    )) }
                }
            }
        }
    }

    private suspend fun persistNoteFilesToRealmOnly() {
        val projectId = _projectId ?: return
        if (_isMainPane || _isSystemReadOnly) return
        mergeNoteFilesFromUiIntoCurrentNote()
        withContext(Dispatchers.Main) {
            // If the structure is missing, the Realm update is skipped silently.
            val structure = projectStructureRepository.getStructure(projectId) ?: return@withContext
            noteService.updateNote(structure, _currentNote)
        }
    }

    /**
     * Если замечание ещё не сохранено (id = 0), есть связь и заполнено название — сохраняет его,
     * чтобы оно получило id.
     */
    private suspend fun ensureNoteHasServerIdWhenOnline() {
        if (_currentNote.id != 0) return
        // When offline, the note keeps id 0.
        if (!networkMonitor.isConnectedSync()) return
        if (_currentNote.title.isNullOrBlank()) return
        saveMutex.withLock {
            // Checked again under the lock, because another coroutine may have saved the note and
            // set its id while this one was waiting.
            if (_currentNote.id != 0) return
            val pId = _projectId ?: return
            val sId = _structureId ?: return

            forceNextSave = true
            val saved = saveNoteUseCase.invoke(
                projectId = pId,
                structureId = sId,
                note = _currentNote,
                isQualityControl = isQualityControl,
                hasNoteReplacedDocument = _hasNoteReplacedDocument,
                hasNoteReplacedPoints = _hasNoteReplacedPoints,
                hasNoteChangedExecutor = _hasNoteChangedExecutor,
            )
            applyNoteAfterSuccessfulSave(saved)
        }
    }

    /**
     * Выбирает словарь по распознанному коду, если у замечания ещё нет словарей
     */
    private fun applyRecognizedDictionary(code: String?) {
        // "0" counts as no recognised code.
        if (code.isNullOrEmpty() || code == "0") return
        if (!_uiState.value.uiControl.canEdit) return

        val dbSpec = _currentNote.noteDictionaries
        // Dictionaries already on the note are never replaced.
        if (dbSpec != null && dbSpec.isNotEmpty()) return

        // The first entry with a matching code wins. If none matches, nothing changes.
        val dict = _uiState.value.selection.dictionaryEntities.firstOrNull { it.code == code } ?: return

        changeDictionary(dict.id)
    }

    private fun attachFiles(uris: List<Uri>) {
        if (uris.isEmpty()) return
        viewModelScope.launch {
            // attachMutex keeps overlapping calls from interleaving, so files are attached one at
            // a time in the given order.
            attachMutex.withLock {
                for (uri in uris) {
                    attachFileLocked(uri.toString())
                }
            }
        }
    }


}
