package ru.zaltelin.cds.presentation.screen.note_edit

import android.util.Log
import androidx.lifecycle.viewModelScope
import io.sentry.android.core.SentryLogcatAdapter
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.files.AddNoteFileUseCase
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.factories.structure.StructureNoteNtdFactory
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.services.PermissionService
import ru.zaltelin.cds.singletons.note.ntd.NtdCache

class NoteEditViewModel(
    private val saveStructureNoteUseCase: SaveStructureNoteUseCase,
    private val setRegisterInStructureNoteUseCase: SetRegisterInStructureNoteUseCase,
    private val updateWorkNoteUseCase: UpdateWorkNoteUseCase,
    private val getUserDictionariesByTypeUseCase: GetUserDictionariesByTypeUseCase,
    private val getStructureStatusesUseCase: GetStructureStatusesUseCase,
    private val realmWorkProvider: RealmWorkProvider,
    private val structureNoteRepository: StructureNoteRepository,
    private val permissionService: PermissionService,
    private val sentryLogger: SentryLogger,
    private val addNoteFileUseCase: AddNoteFileUseCase,
    private val structureRepository: StructureRepository,
    private val getLocalStructureNoteByUuidUseCase: GetLocalStructureNoteByUuidUseCase,
    private val networkMonitor: NetworkMonitor,
    private val requestCache: RequestCache,
    val _structureId: Int?,
    val _projectId: Int?,
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    private lateinit var _currentNote: StructureNote
    private val attachMutex = Mutex()
    /** Отложенное сохранение (дебаунс). */
    private var saveDebounceJob: Job? = null

    private var forceNextSave = false

    private fun changeNtdData() {
        // Cancel the pending debounced save first, so it cannot run later with the fields as they
        // were before this NTD was applied.
        saveDebounceJob?.cancel()
        saveDebounceJob = null
        // Commit without persisting, because saveNote() at the end persists everything once.
        commitTitleField(persist = false)
        commitDescriptionField(persist = false)
        val ntd = NtdCache.selectedNtd
        // The cache is cleared even when nothing was selected, so an old selection is never
        // applied a second time.
        NtdCache.clear()
        if (ntd == null) {
            sendEffect(NoteEditSideEffect.ShowSnackbar("НТД не выбрано", true))
            return
        }

        _currentNote.ntdUpdate = StructureNoteNtdFactory.ntdToStructureData(ntd)
        _currentNote.titleUpdate = ntd.title
        _currentNote.descriptionUpdate = ntd.description
        val canChangeCorrectiveAction = permissionService.hasAccess("note.change.corrective.action")
        val canSetCritical = permissionService.hasAccess("note.set.critical")
        if (canChangeCorrectiveAction) {
            _currentNote.correctiveActionUpdate = ntd.correctiveAction
        }
        if (canSetCritical) {
            _currentNote.criticalUpdate = ntd.isCritical
        }

        updateState { current ->
            current.updateContent {
                copy(
                    title = ntd.title,
                    initialTitle = ntd.title,
                    description = ntd.description,
                    correctiveAction = if (canChangeCorrectiveAction) ntd.correctiveAction else correctiveAction,
                    isCritical = _currentNote.isCritical,
                    selectedDocumentForFlows = ntd.title,
                )
            }
        }

        refreshNoteDerivedState()
        saveNote()
    }

    private fun createFineManual() {
        if (!_uiState.value.uiControl.canSetFineManual) return
        val projectId = _projectId ?: return
        val structureId = _structureId ?: return
        viewModelScope.launch {
            execute {
                realmWorkProvider.safeRealmValue {
                    val request =
                        createFineManualRequest(projectId, structureId)
                    // The request is only stored in the Realm request cache here and is not sent
                    // directly.
                    val requestCache = RequestCache(this@safeRealmValue, "create-fine-manual")
                    requestCache.requestBody = request.getJson()
                    requestCache.save()
                }
            }.onSuccess {
                updateState { state ->
                    state.updateUiControl {
                        // Turn the option off once the request is stored, so a second fine is not
                        // queued. On failure it stays on and can be tried again.
                        copy(canSetFineManual = false)
                    }.updateContent {
                        copy(notificateCreatedFineManual = true)
                    }
                }
            }.onFailure {
                // Ошибки игнорируются.
            }
        }
    }

    private fun attachFile(filePath: String) {
        viewModelScope.launch {
            // One attachment at a time, so each one merges into the file list left by the one
            // before.
            attachMutex.withLock {
                attachFileLocked(filePath)
            }
        }
    }

    private suspend fun attachFileLocked(filePath: String) {
        val uploadId = UUID.randomUUID().toString()
        Log.d("NoteAttachment", "attachFileLocked start noteUuid=${_currentNote.uuid} path=$filePath uploadId=$uploadId")
        val currentProjectId = _projectId ?: return
        // Bring files shown in the UI into the note before it is prepared or saved, so they are
        // not dropped.
        mergeNoteFilesFromUiIntoCurrentNote()

        try {
            prepareNoteBeforeAttachment()
            ensureNoteHasServerIdWhenOnline()
        } catch (e: Throwable) {
            SentryLogcatAdapter.e("AttachFile", "prepareNoteBeforeAttachment: ${e.message}", e)
            sendEffect(
                NoteEditSideEffect.ShowSnackbar(
                    e.message ?: "Не удалось подготовить замечание для вложения",
                    isError = true
                )
            )
            return
        }

        execute {
            addNoteFileUseCase(currentProjectId, _currentNote, filePath, uiState.value.userEntity, uploadId)
        }.onSuccess { result ->
            val merged = dedupeNoteFilesLocal(listOf(result.file) + currentNoteFilesForAttach())
            syncNoteFiles(merged)
            Log.d(
                "NoteAttachment",
                "attachFileLocked done uploadId=$uploadId uiFiles=${merged.size} path=${result.file.full_path}"
            )

            if (networkMonitor.isConnectedSync()) {
                // Set before saveNote() so this save is forced rather than skipped.
                forceNextSave = true
                saveNote()
            } else {
                // Offline, the file list is only written to Realm.
                persistNoteFilesToRealmOnly()
            }

            applyRecognizedDictionary(result.recognizedCategoryCode)
        }.onFailure { error ->
            SentryLogcatAdapter.e("AttachFile", "Error: ${error.message}", error)
            sendEffect(
                NoteEditSideEffect.ShowSnackbar(
                    error.message ?: "Ошибка загрузки"
                )
            )
        }
    }

    private fun currentNoteFilesForAttach(): List<StructureNoteFile> {
        // Files stored with the note and files already shown in the UI are merged, with null
        // entries left out.
        val fromRealm = (_currentNote.noteFiles ?: emptyList()).filterNotNull()
        val fromPreviousAttach = _uiState.value.lists.noteFiles.filterNotNull()
        return dedupeNoteFilesLocal(fromRealm + fromPreviousAttach)
    }

}
