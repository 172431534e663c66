package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.note.CreateNoteRoutingUseCase
import ru.zaltelin.cds.domain.usecase.note.SaveNoteUseCase
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

@HiltViewModel
class NoteEditViewModel @Inject constructor(
    internal val saveNoteUseCase: SaveNoteUseCase,
    private val createNoteRoutingUseCase: CreateNoteRoutingUseCase,
    private val networkMonitor: NetworkMonitor,
    stateHandle: SavedStateHandle
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    private val args = NoteEditScreenArgs.fromSavedStateHandle(stateHandle)
    internal val _projectId: Int? = args.projectId
    private val _isMainPane = args.isEmbedded
    internal val _structureId: Int? = args.structureId

    internal var _currentNote: StructureNote =
        StructureNote.createNew(_structureId ?: 0, _projectId ?: 0)
    /** Однократно: следующий [prepareNoteForSave] сразу возвращает `true`, не проверяя изменения. */
    private var forceNextSave = false
    /** Поле «Исполнитель» изменено — учитывается при сохранении. */
    internal var _hasNoteChangedExecutor = false
    internal val _hasNoteReplacedDocument = false
    internal val _hasNoteReplacedPoints = false

    /** Режим только для чтения: [saveNote] ничего не сохраняет. */
    private var _isSystemReadOnly = false

    /** Mutex: сохранения замечания выполняются строго по очереди */
    private val saveMutex = kotlinx.coroutines.sync.Mutex()

    internal val isQualityControl: Int = 0

    /**
     * Создать новое замечание на сервере и сразу сохранить его.
     * Без сети — обычный [saveNote].
     */
    private suspend fun createNoteOnServerIfNeeded() {
        val projectId = _projectId ?: return
        val structureId = _structureId ?: return
        // Only a note that is still new and has no server id is created here. Any other note
        // returns without saving.
        if (!_currentNote.is_new || _currentNote.id != 0) return
        // When offline, saveNote takes over. It returns without saving in the main pane or in
        // read-only mode, and it takes saveMutex itself, so it is called outside the lock.
        if (!networkMonitor.isConnectedSync()) {
            saveNote()
            return
        }
        // Creation and the first save share saveMutex, so a queued saveNote cannot run between
        // them while the note has no server id yet.
        saveMutex.withLock {
            bindNoteProjectContext(projectId, structureId)
            val fromServer = createNoteRoutingUseCase(projectId, _currentNote)
            applyServerNoteIdentity(fromServer)
            applyRetentionDefaultsBeforeSave()
            val saved = saveNoteUseCase(
                projectId = projectId,
                structureId = structureId,
                note = _currentNote,
                isQualityControl = isQualityControl,
                hasNoteReplacedDocument = _hasNoteReplacedDocument,
                hasNoteReplacedPoints = _hasNoteReplacedPoints,
                hasExecutorChanged = _hasNoteChangedExecutor,
            )
            applyNoteAfterSuccessfulSave(saved)
        }
    }

    /**
     * Для печатной формы сначала гарантируем, что у замечания есть серверный `id`.
     * Создание и сохранение выполняются только при активной сети.
     */
    private suspend fun syncNoteBeforePrintableForm(projectId: Int, structureId: Int) {
        bindNoteProjectContext(projectId, structureId)
        if (_currentNote.id == 0) {
            if (!networkMonitor.isConnectedSync()) {
                error("Нет сети для создания замечания")
            }
            val fromServer = createNoteRoutingUseCase(projectId, _currentNote)
            applyServerNoteIdentity(fromServer)
        }
        // applyServerNoteIdentity copies only a non-zero id, so a server reply without an id
        // leaves the id at 0 and fails here.
        if (_currentNote.id == 0) {
            error("Сохраните замечание перед выгрузкой печатной формы")
        }
        applyRetentionDefaultsBeforeSave()
        // If the network drops after creation, the note keeps its server id but is not saved in
        // this pass.
        if (!networkMonitor.isConnectedSync()) return
        val saved = saveNoteUseCase(
            projectId = projectId,
            structureId = structureId,
            note = _currentNote,
            isQualityControl = isQualityControl,
            hasNoteReplacedDocument = _hasNoteReplacedDocument,
            hasNoteReplacedPoints = _hasNoteReplacedPoints,
            hasExecutorChanged = _hasNoteChangedExecutor,
        )
        applyNoteAfterSuccessfulSave(saved)
    }

    private fun bindNoteProjectContext(projectId: Int, structureId: Int) {
        _currentNote.projectId = projectId
        // projectId is always overwritten, but an existing structure_id is kept.
        if (_currentNote.structure_id == 0) {
            _currentNote.structure_id = structureId
        }
    }

    private fun applyServerNoteIdentity(fromServer: StructureNote) {
        // A zero from the server means the field is absent, so it never overwrites a local value.
        // projectId falls back to the screen argument.
        if (fromServer.id != 0) _currentNote.id = fromServer.id
        if (fromServer.number != 0) _currentNote.number = fromServer.number
        if (fromServer.projectId != 0) {
            _currentNote.projectId = fromServer.projectId
        } else {
            _projectId?.let { _currentNote.projectId = it }
        }
        // Clearing is_new stops a second server creation and makes prepareNoteForSave check
        // changed fields from now on.
        _currentNote.is_new = false
        updateState {
            it.copy(
                note = _currentNote,
                id = _currentNote.id,
                content = it.content.copy(number = if (_currentNote.number != 0) _currentNote.number else null)
            )
        }
    }

    private fun applyRetentionDefaultsBeforeSave() {
        val uiRetentionId = _uiState.value.relations.retentionStatusId
        // Retention status 0 in the UI clears the deadline, and a missing retention status is sent
        // as -1.
        if (uiRetentionId == 0) _currentNote.setDateDeadlineUpdate(null)
        if (_currentNote.retention_status_id == null) _currentNote.setRetentionStatusIdUpdate(-1)
    }

    private fun buildContentState(note: StructureNote) = NoteContentState(
        title = note.title ?: "",
        initialTitle = note.title ?: "",
        description = note.description ?: "",
        correctiveAction = note.correctiveAction ?: "",
        contractText = note.contractText,
        date_deadline = note.date_deadline,
        dateCreated = formatDateCreated(note),
        number = if (note.number != 0) note.number else null,
        state = note.state ?: "open",
        isFavorite = note.isFavorite,
        is_important = note.is_important == 1,
        isCritical = note.isCritical,
        hasFine = note.hasFine,
        isQualityControl = note.isQualityControl,
        workTypeId = note.work_type_id,
        workTypeName = note.workTypeEntity?.title,
        ntdNumber = note.ntd?.title,
        inspectionIndex = note.inspection_index ?: "",
        inspectionNumber = note.inspection_number ?: "",
        inspectionLocation = note.inspection_location ?: "",
    )

    // ── Save ──────────────────────────────────────────────────────────────────────

    internal fun prepareNoteForSave(): Boolean {
        // One-shot flag: it is reset before returning, so only the next call skips the change
        // check.
        if (forceNextSave) {
            forceNextSave = false
            return true
        }
        // A new note is always saved, and its changed-field tracking is reset first.
        if (_currentNote.is_new) {
            _currentNote.clearChangedFields()
            return true
        }
        val state = _uiState.value
        val uiRetentionId = state.relations.retentionStatusId
        // These are the same defaults as applyRetentionDefaultsBeforeSave, applied before the
        // change check.
        if (uiRetentionId == 0) _currentNote.setDateDeadlineUpdate(null)
        if (_currentNote.retention_status_id == null) _currentNote.setRetentionStatusIdUpdate(-1)
        val hasJsonChanges = !_currentNote.changedFields.isNullOrEmpty()
        return hasJsonChanges || _hasNoteReplacedDocument || _hasNoteReplacedPoints || _hasNoteChangedExecutor
    }

    /**
     * Сохранить замечание на сервер в фоне.
     * При успехе обновляет права и видимость кнопок принятия/отклонения, при ошибке показывает снекбар.
     */
    private fun saveNote() {
        // Основная панель и режим только для чтения не сохраняют.
        if (_isMainPane || _isSystemReadOnly) return
        viewModelScope.launch {
            saveMutex.withLock {
                // Permissions and accept/reject visibility are reloaded only after a successful
                // save. A failure shows its message or the fallback text.
                val res = execute(saveNoteWork(this@NoteEditViewModel))
                if (res.isSuccess) {
                    loadPermissions()
                    initAcceptRejectVisibility()
                }
                res.exceptionOrNull()?.let { e ->
                    val msg = e.message ?: "Ошибка сохранения заметки"
                    sendEffect(NoteEditSideEffect.ShowSnackbar(message = msg))
                }
            }
        }
    }

    /**
     * Nulls are dropped. Files with a positive id are deduplicated by id, and the first one wins.
     * Files without an id are deduplicated by trimmed, lowercased full_path, and those with a
     * blank path are all kept. For example, ids 5 and 5 plus paths " A.pdf" and "a.pdf" leave the
     * first id 5 and " A.pdf".
     */
    private fun dedupeNoteFilesLocal(files: List<StructureNoteFile?>): List<StructureNoteFile> {
        val out = ArrayList<StructureNoteFile>(files.size)
        val seenIds = HashSet<Int>()
        val seenPaths = HashSet<String>()
        for (f in files) {
            if (f == null) continue
            val id = f.id ?: 0
            if (id > 0) {
                if (seenIds.add(id)) out.add(f)
                continue
            }
            val key = f.full_path?.trim()?.lowercase()
            if (!key.isNullOrEmpty()) {
                if (!seenPaths.add(key)) continue
            }
            out.add(f)
        }
        return out
    }
}
