/*
 * Backs the note editing screen. It keeps the edited StructureNote in _currentNote and mirrors its
 * fields into NoteUiState through updateState. onEvent turns each NoteEvent into a change on both.
 * Most edits mark a field through one of the note's set…Update methods and then call saveNote,
 * which runs saves one at a time under saveMutex and recomputes permissions in loadPermissions
 * when a save succeeds. The init block starts the loads (note, dictionaries, executors, history,
 * user, read-only check) and, outside the main pane, creates a new note on the server straight
 * away. File attachments run one at a time under attachMutex and may first save the note so it has
 * a server id. Text fields are edited as drafts and are saved either when a commit…Field function
 * runs or when the 500 ms scheduleSave timer runs out.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import android.net.Uri
import android.os.Parcelable
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import io.sentry.android.core.SentryLogcatAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.parceler.Parcels
import ru.zaltelin.cds.api.ApiResultObject
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.core.project.OrganizationSession
import ru.zaltelin.cds.domain.usecase.account.GetCurrentUserEntityUseCase
import ru.zaltelin.cds.domain.usecase.common.BreadcrumbsUseCase
import ru.zaltelin.cds.domain.usecase.contract.GetContractsUseCase
import ru.zaltelin.cds.domain.usecase.documents.FindDocumentUseCase
import ru.zaltelin.cds.domain.usecase.executor.GetAvailableExecutorsUseCase
import ru.zaltelin.cds.domain.usecase.favorite.ChangeFavoriteStatusUseCase
import ru.zaltelin.cds.domain.usecase.favorite.GetFavoriteStatusUseCase
import ru.zaltelin.cds.domain.usecase.files.AddNoteFileUseCase
import ru.zaltelin.cds.domain.usecase.files.CreateInspectionSheetUseCase
import ru.zaltelin.cds.domain.usecase.files.DeleteFileUseCase
import ru.zaltelin.cds.domain.usecase.note.AddCommentResult
import ru.zaltelin.cds.domain.usecase.note.AddNoteCommentUseCase
import ru.zaltelin.cds.domain.usecase.note.ArchiveNoteUseCase
import ru.zaltelin.cds.domain.usecase.note.CreateNoteRoutingUseCase
import ru.zaltelin.cds.domain.usecase.note.DownloadFileUseCase
import ru.zaltelin.cds.domain.usecase.note.FilterCounterpartiesWithExecutorsUseCase
import ru.zaltelin.cds.domain.usecase.note.GenerateNoteDocumentUseCase
import ru.zaltelin.cds.domain.usecase.note.GetDictionariesForNoteUseCase
import ru.zaltelin.cds.domain.usecase.note.GetWorkTypeUseCase
import ru.zaltelin.cds.domain.usecase.note.SaveNoteUseCase
import ru.zaltelin.cds.domain.usecase.ntd.GetNtdUseCase
import ru.zaltelin.cds.domain.usecase.permissions.CheckExecutorEditPermissionUseCase
import ru.zaltelin.cds.entities.ContractEntity
import ru.zaltelin.cds.entities.OrganizationEntity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.api.SheetDataApiEntity
import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity
import ru.zaltelin.cds.entities.structure.StructureExecutor
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteAudit
import ru.zaltelin.cds.entities.structure.StructureNoteExecutor
import ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.entities.task.WorkTypeEntity
import ru.zaltelin.cds.factories.history.NoteHistoryFactory
import ru.zaltelin.cds.factories.organizations.OrganizationUserFactory
import ru.zaltelin.cds.factories.structure.StructureNoteDictionaryFactory
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorFactory
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorOrganizationFactory
import ru.zaltelin.cds.factories.structure.StructureNoteNtdFactory
import ru.zaltelin.cds.factories.structure.StructureNoteRetentionStatusFactory
import ru.zaltelin.cds.factories.structure.StructureNoteRetentionUnitFactory
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.note_edit.downloadFile as downloadFileRequest
import ru.zaltelin.cds.presentation.screen.note_edit.loadDictionary as fetchDictionary
import ru.zaltelin.cds.presentation.screen.note_edit.loadGeneralContractorUsers as loadGeneralContractorUsersRemote
import ru.zaltelin.cds.presentation.screen.note_edit.model.TaskStatus
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.CounterpartyOrganizationsRepository
import ru.zaltelin.cds.repositories.NotesRepository
import ru.zaltelin.cds.repositories.OrganizationUsersRepository
import ru.zaltelin.cds.repositories.OrganizationsRepository
import ru.zaltelin.cds.repositories.ProjectRepository
import ru.zaltelin.cds.repositories.RequestQueueRepository
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.services.NoteService
import ru.zaltelin.cds.services.PermissionService
import ru.zaltelin.cds.services.ProjectService
import ru.zaltelin.cds.services.SystemSettingsServiceKt
import ru.zaltelin.cds.singletons.note.ntd.NtdCache
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs
import ru.zaltelin.cds.utils.getNoPermissionsAction
import ru.zaltelin.cds.utils.getNoteExecutorRequiredImage
import ru.zaltelin.cds.utils.getNoteImageRequired
import ru.zaltelin.cds.utils.getSelectAuditError

/**
 * isQualityControl is passed unchanged to every saveNoteUseCase call in this class. The
 * dependencies declared internal rather than private can be reached by other code in the same
 * module, such as the extension functions called inside the execute blocks.
 */
class NoteEditViewModel(
    internal val isQualityControl: Int,
    internal val counterpartyOrganizationsRepository: CounterpartyOrganizationsRepository,
    internal val organizationsRepository: OrganizationsRepository,
    internal val organizationUsersRepository: OrganizationUsersRepository,
    internal val projectRepository: ProjectRepository,
    private val projectService: ProjectService,
    internal val projectStructureRepository: ProjectStructureRepository,
    internal val notesRepository: NotesRepository,
    private val permissionService: PermissionService,
    internal val changeFavoriteStatusUseCase: ChangeFavoriteStatusUseCase,
    internal val getFavoriteStatusUseCase: GetFavoriteStatusUseCase,
    private val addNoteFileUseCase: AddNoteFileUseCase,
    internal val addNoteCommentUseCase: AddNoteCommentUseCase,
    internal val createInspectionSheetUseCase: CreateInspectionSheetUseCase,
    internal val getNtdUseCase: GetNtdUseCase,
    internal val saveNoteUseCase: SaveNoteUseCase,
    private val createNoteRoutingUseCase: CreateNoteRoutingUseCase,
    internal val getWorkTypeUseCase: GetWorkTypeUseCase,
    internal val filterCounterpartiesWithExecutorsUseCase: FilterCounterpartiesWithExecutorsUseCase,
    internal val getAvailableExecutorsUseCase: GetAvailableExecutorsUseCase,
    internal val getContractsUseCase: GetContractsUseCase,
    private val checkExecutorEditPermissionUseCase: CheckExecutorEditPermissionUseCase,
    internal val getCurrentUserEntityUseCase: GetCurrentUserEntityUseCase,
    internal val getDictionariesForNoteUseCase: GetDictionariesForNoteUseCase,
    internal val deleteFileUseCase: DeleteFileUseCase,
    internal val requestQueueRepository: RequestQueueRepository,
    internal val noteService: NoteService,
    internal val archiveNoteUseCase: ArchiveNoteUseCase,
    private val findDocumentUseCase: FindDocumentUseCase,
    internal val downloadFileUseCase: DownloadFileUseCase,
    internal val generateNoteDocumentUseCase: GenerateNoteDocumentUseCase,
    private val networkMonitor: NetworkMonitor,
    private val systemSettingsServiceKt: SystemSettingsServiceKt,
    private val stringProvider: StringProvider,
    private val organizationSession: OrganizationSession,
    private val savedStateHandle: SavedStateHandle,
    private val breadcrumbsUseCase: BreadcrumbsUseCase,
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    // Set to true only by changeResponsible and never reset anywhere in this class. It is passed
    // to every save call, and prepareNoteForSave counts it as a change even when the note has no
    // changed fields.
    internal var _hasNoteChangedExecutor = false
    // One-shot flag that prepareNoteForSave reads and clears. It is set before saves that must go
    // through even when no field is marked: after an attachment while online, while getting a
    // server id, and when the first save of a draft finds nothing to send.
    private var forceNextSave = false
    // Pending debounced save started by scheduleSave. commitAllTextFields, changeNtdData and
    // prepareNoteBeforeAttachment cancel it and set it to null, so an explicit commit takes the
    // place of the delayed save instead of running next to it.
    private var saveDebounceJob: Job? = null

    // --- СОСТОЯНИЕ UI ---
    override val _uiState: MutableStateFlow<NoteUiState> = MutableStateFlow(NoteUiState())

    // Read once from the navigation arguments and used only by loadBreadCrumbs. When it is null,
    // no breadcrumbs are set.
    private val _breadcrumbs: Breadcrumbs? = savedStateHandle["breadcrumbs"]

    // Извлекаем аргументы из SavedStateHandle с проверкой на null
    internal val _structureId: Int? = savedStateHandle.get<Int>("structureId") ?: savedStateHandle.get<Int>("rootStructureId")
    // When the "note" argument is missing, editing starts from a blank note flagged is_new. The
    // whole object is replaced after a save, after a server note is applied and after a remote
    // comment result. Every other path mutates it in place, so a reference captured earlier (as in
    // deleteFile) can point at an older instance once a save has finished.
    internal var _currentNote: StructureNote = savedStateHandle.get<Parcelable>("note")?.let {
        Parcels.unwrap<StructureNote?>(it)
    } ?: StructureNote().apply { is_new = true }
    
    // These two flags are passed to every save and make prepareNoteForSave report a change on
    // their own. _hasNoteReplacedPoints also triggers the Realm enrichment and an immediate save
    // in init.
    internal val _hasNoteReplacedDocument: Boolean = savedStateHandle["hasNoteReplacedDocument"] ?: false
    internal val _hasNoteReplacedPoints: Boolean = savedStateHandle["hasNoteReplacedPoints"] ?: false
    // When true, the screen only displays the note: saving is disabled, saveNote returns at once,
    // and every edit permission computed in loadPermissions becomes false.
    private val _isMainPane: Boolean = savedStateHandle["isMainPane"] ?: false
    
    // Serialises the organization and user lists into JSON strings for the picker side effects,
    // and parses the chosen option back into an entity.
    private val gson = Gson()
    
    // Many operations return early without doing anything when this is null; noteProjectId falls
    // back to the note's own projectId instead.
    internal val _projectId: Int? = savedStateHandle["projectId"]
    
    // loadNote copies these navigation values into the state (0 when there is no document id).
    // loadDocument writes the document it finds in the project structure.
    private val _documentId: Int? = savedStateHandle["documentId"]
    private val _documentTitle: String? = savedStateHandle["documentTitle"]

    // Captured once when the view model is created. rememberLastNoteTitle skips a title equal to
    // it, so only titles that differ from the opening one are remembered.
    private val initTitle = _currentNote.title ?: ""

    // Мьютексы для защиты от гонки потоков
    private val saveMutex = Mutex()
    // Kept apart from saveMutex so that an upload can take saveMutex itself (for the first save of
    // a draft) while it holds this lock. Batches from attachFiles hold it for the whole list.
    private val attachMutex = Mutex()

    // Stays false until the coroutine in refreshSystemReadOnlyBlock finishes. While it is true,
    // saveNote does nothing and loadPermissions treats the note as read-only.
    private var _isSystemReadOnly: Boolean = false

    // The steps run in this order: the product-branch flags, then the save button, then the Realm
    // enrichment. The enrichment has to finish before the loaders below read _currentNote.
    init {
        // Sets the Novosel and organization-session flags before any permissions are known, so the
        // first frame already shows the right product branch.
        updateState { it.updateUiControl { copyProductBranchFlags() } }

        // The save button is turned off on the main pane, which never saves.
        updateState { it.copy(isSaveEnabled = !_isMainPane) }

        // When the note's points were replaced, blank fields are filled from the stored copy
        // before the state is built from the note.
        if (_hasNoteReplacedPoints) enrichCurrentNoteFromRealm()

        loadLastNoteTitles()
        loadBreadCrumbs()
        loadNote()
        loadNtd()
        loadOrganizations()
        // true lets loadExecutors assign the executor automatically when exactly one candidate
        // exists and the user may change the executor.
        loadExecutors(true)
        // The dictionary list depends on the note's current contract, which may be null.
        loadDictionary(_currentNote.contractEntity)
        initRetentionData()
        loadHistory()
        getFavoriteStatus()
        loadDocument()
        updateToolbarActions()
        getUser()
        setTitle()
        // Runs asynchronously. If the user is already known when it finishes, it recomputes the
        // permissions itself.
        refreshSystemReadOnlyBlock()

        // Novosel only: loads the organization list, plus the users of the note's current general
        // contractor when that contractor's id is neither null nor 0.
        if (systemSettingsServiceKt.isNovosel()) {
            loadNovoselOrganizations()
            _currentNote.generalContractor?.id?.takeIf { it != 0 }?.let { loadGeneralContractorUsers(it) }
        }

        // Outside the main pane, a new note is created on the server at once so it gets an id. A
        // note whose points were replaced is saved right away so the new position is stored.
        if (!_isMainPane && _currentNote.is_new) {
            viewModelScope.launch { createNoteOnServerIfNeeded() }
        } else if (!_isMainPane && _hasNoteReplacedPoints) {
            viewModelScope.launch { saveNote() }
        }

    }


    // Restarts a 500 ms timer on every call and saves the note once it runs out.
    fun scheduleSave() {
        // Cancelling the previous job folds a burst of calls into one save. For example, calls at
        // 0, 200 and 400 ms lead to a single save at about 900 ms.
        saveDebounceJob?.cancel()
        saveDebounceJob = viewModelScope.launch {
            delay(500.milliseconds)
            saveNote()
        }
    }

    // Picks the retention unit that matches the note, or the first unit when none matches. A
    // stored status of -1 is read as unset (null), which maps to position 0. A count of 0 or less
    // shows an empty field; any other count is formatted with two decimals in US locale, so 2.5
    // becomes "2.50".
    private fun initRetentionData() {
        val units = StructureNoteRetentionUnitFactory.getList()
        val statuses = StructureNoteRetentionStatusFactory.getList()
        val selectedUnit = units.firstOrNull { it.id == _currentNote.retention_unit?.id }
            ?: units.firstOrNull()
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
                copy(
                    retentionUnitId = selectedUnit?.id,
                    retentionUnitTitle = selectedUnit?.title,
                    retentionCount = _currentNote.retention_count?.takeIf { retentionCount -> retentionCount > 0f }?.let { retentionCount ->
                        String.format(Locale.US, "%.2f", retentionCount)
                    }.orEmpty(),
                    retentionStatusId = serverId,
                    retentionStatusTitle = retentionStatus,
                    retentionStatusPosition = retentionStatusIndex,
                )
            }
        }
    }

    // The index is a position in the status list. It is turned into a server id through
    // retentionPositionToServerId (0→null, 1→0, 2→1). loadPermissions runs after the note is
    // updated because retentionBlocksStatus takes the status-change gates from the note's
    // retention status. For example, picking index 1 stores id 0, and the status buttons are then
    // blocked.
    private fun changeRetentionStatus(index: Int) {
        val status = _uiState.value.selection.retentionStatuses.getOrNull(index) ?: return
        val serverId = retentionPositionToServerId(index)
        _currentNote.setRetentionStatusIdUpdate(serverId)
        updateState { state ->
            state.updateRelations {
                copy(
                    retentionStatusId = serverId,
                    retentionStatusTitle = status,
                    retentionStatusPosition = index,
                )
            }
        }
        loadPermissions()
        saveNote()
    }

    // Copies only the is_new flag into the UI, and the screen uses it to choose its title.
    private fun setTitle() {
        updateState { state ->
            state.updateUiControl {
                copy(
                    isNew = _currentNote.is_new,
                )
            }
        }
    }

    // The buttons are shown only when the user is a counterparty, is the note's executor and the
    // note's show_accept flag is set. Without a loaded user, the current visibility is left as it
    // is.
    private fun initAcceptRejectVisibility() {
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

    // The document action needs a note bound to a document (document_id not 0) and a document id
    // in the state that is not 0. The "create in plan" action is shown only when the document
    // action is not, and needs three permissions. Both actions are hidden on the main pane.
    private fun updateToolbarActions() {
        val note = _currentNote
        val permissionBoundDocumentId = if (note.document_id != 0) {
            uiState.value.documentId.takeIf { it != 0 }
        } else {
            null
        }
        val showPlanDoc = permissionBoundDocumentId != null &&
            permissionService.hasAccess("note.view.in.plan") &&
            !_isMainPane
        val showCreateInPlan = !showPlanDoc &&
            permissionService.hasAccess("note.create.in.plan") &&
            permissionService.hasAccess("page.view.documentation") &&
            permissionService.hasAccess("note.add") &&
            !_isMainPane
        updateState { state ->
            state.updateUiControl {
                copy(
                    isMainPane = _isMainPane,
                    isFavorite = note.isFavorite,
                    showPinAction = showCreateInPlan,
                    showDocAction = showPlanDoc,
                    showFavoriteAction = !_isMainPane,
                    showCounterpartyBadge = note.isCounterparty == 1,
                )
            }
        }
    }

    // Prefers the project id from the navigation arguments and falls back to the note's own
    // projectId.
    fun noteProjectId(): Int = _projectId ?: _currentNote.projectId

    // Looks up the note's document_id in the project structure. When nothing matches, the state
    // gets documentId 0 and an empty title, and updateToolbarActions reads a documentId of 0 as
    // "no document".
    private fun loadDocument() {
        val documentId = _currentNote.document_id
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


    // Single entry point for UI events. Each branch either updates draft state only or goes
    // through a change… function, and those usually end in saveNote.
    fun onEvent(event: NoteEvent) {
        when (event) {
            is NoteEvent.ChangeTaskStatus -> changeStatus(event)
            is NoteEvent.ChangeOrganization -> changeOrganization(event.organizationId)
            is NoteEvent.ChangeOrder -> changeOrder(event.contractId)
            is NoteEvent.ChangeResponsible -> changeResponsible(event.executorId)
            // A manual reload never assigns the executor automatically, unlike the load in init.
            NoteEvent.ReloadExecutors -> loadExecutors(autoAssignSingle = false)
            is NoteEvent.ToggleOrganizationDropdown -> toggleOrganizationDropdown(event.isExpanded)
            is NoteEvent.ToggleOrderDropdown -> toggleOrderDropdown(event.isExpanded)
            is NoteEvent.ToggleExecutorDropdown -> toggleExecutorDropdown(event.isExpanded)
            is NoteEvent.ChangeTitle -> updateTitleDraft(event.title)
            // Each commit saves only when its field is listed among the note's changed fields.
            NoteEvent.CommitTitle -> commitTitleField()
            NoteEvent.CommitDescription -> commitDescriptionField()
            NoteEvent.CommitCorrectiveAction -> commitCorrectiveActionField()
            // Commits all six text fields but saves at most once.
            NoteEvent.CommitTextFields -> commitAllTextFields()
            is NoteEvent.SelectLastNoteTitle -> selectLastNoteTitle(event.title, event.description)
            NoteEvent.RememberLastNoteTitle -> rememberLastNoteTitle()
            is NoteEvent.ChangeContractText -> changeContractText(event.value)
            is NoteEvent.ChangeDescription -> updateDescriptionDraft(event.description)
            is NoteEvent.ChangeCorrectiveAction -> updateCorrectiveActionDraft(event.action)
            is NoteEvent.ChangeDictionary -> changeDictionary(event.dictionaryId)
            is NoteEvent.ChangeDeadlineDate -> {
                // Only editable notes accept a deadline. A null timestamp clears the deadline.
                if (_uiState.value.uiControl.canEdit) {
                    val deadlineMillis = event.timestampMillis
                    val date = if (deadlineMillis != null) Date(deadlineMillis) else null
                    _currentNote.setDateDeadlineUpdate(date)
                    updateState { it.updateContent { copy(dateDeadline = date) } }
                    saveNote()
                }
            }
            is NoteEvent.RemoveCriticality -> {
                // canRemoveCriticality is true only while the note is critical, so this can only
                // turn criticality off.
                if (uiState.value.uiControl.canRemoveCriticality) {
                    _currentNote.setCriticalUpdate(false)
                    updateState { it.updateContent { copy(isCritical = false) } }
                    refreshNoteDerivedState()
                    saveNote()
                }
            }

            is NoteEvent.ChangeAttentionAuditors -> changeAttentionAuditors(event.auditors)
            is NoteEvent.ChangeNtd -> Unit
            is NoteEvent.ChangeWorkType -> changeWorkType(event.workTypeId, event.title)

            is NoteEvent.ToggleDictionaryDropdown -> toggleDictionaryDropdown(event.isExpanded)
            is NoteEvent.ToggleWorkTypeDropdown -> toggleWorkTypeDropdown(event.isExpanded)
            // Clears the defect text fields and saves them as empty strings.
            NoteEvent.RemoveDefectDescription -> removeDefects()

            // Applies the standard document chosen in another screen and handed over through
            // NtdCache.
            NoteEvent.ChangeNtdData -> changeNtdData()
            NoteEvent.CreateFineManual -> createFineManual()
            is NoteEvent.AttachCameraFile -> attachFile(event.filePath)
            is NoteEvent.AttachFiles -> attachFiles(event.uris)
            NoteEvent.DownloadAllFiles -> downloadAllFiles()
            is NoteEvent.DownloadFile -> downloadFile(event.file?.full_path, event.file?.title)
            is NoteEvent.RemoveFile -> deleteFile(event.file)
            is NoteEvent.NoteFilesActivityResult -> applyNoteFilesActivityResult(event)

            is NoteEvent.ChangeRetentionCount -> changeRetentionCount(event.value)
            is NoteEvent.ChangeRetentionStatus -> changeRetentionStatus(event.statusId)
            is NoteEvent.ChangeRetentionUnit -> changeRetentionUnit(event.unitId)
            is NoteEvent.ToggleRetentionStatusDropdown -> toggleRetentionStatusDropdown(event.isExpanded)
            is NoteEvent.ToggleRetentionUnitDropdown -> toggleRetentionUnitDropdown(event.isExpanded)

            is NoteEvent.ChangeInspectionIndex -> changeInspectionIndex(event.value)
            is NoteEvent.ChangeInspectionLocation -> changeInspectionLocation(event.value)
            is NoteEvent.ChangeInspectionNumber -> changeInspectionNumber(event.value)
            // Clears the request after the UI has handled it, so the inspection sheet screen opens
            // only once per request.
            NoteEvent.ConsumeInspectionSheetRequest -> updateState { it.updateUiControl { copy(inspectionSheetRequest = null) } }
            // Only publishes an inspection sheet request for the UI. The sheet itself is created
            // in onInspectionSheetResult.
            NoteEvent.CreateInspectionSheet -> createInspectionSheet()
            is NoteEvent.InspectionSheetResult -> onInspectionSheetResult(event.selectedList, event.acceptStatus)
            // Saves right away under saveMutex, even while a debounced save is pending.
            NoteEvent.SaveNote -> saveNote()

            is NoteEvent.ChangeCommentDraft -> changeCommentDraft(event.value)
            // The draft text is trimmed and sent; an empty draft only sets an error.
            NoteEvent.SendComment -> sendComment()

            // Archiving runs in the background; archiveCompleted tells the UI when it succeeded.
            NoteEvent.ConfirmArchiveNote -> archiveNote()

            // Needs a note that has been saved (id not 0).
            NoteEvent.ChangeFavorite -> changeFavorite()
            // Does nothing without the canChangePriority flag.
            NoteEvent.ChangePriority -> changePriority()
            is NoteEvent.PrintableFormSelected -> onPrintableFormSelected(event.option)
            // Acceptance changes the note and saves it in the same way as any other edit.
            NoteEvent.AcceptNote -> acceptNote()
            is NoteEvent.RejectNote -> rejectNote(event.comment)

            // Both pickers are opened through side effects that carry their options as JSON.
            NoteEvent.RequestGeneralContractorPicker -> requestGeneralContractorPicker()
            // Quietly does nothing when there is no general contractor or no users loaded for it.
            NoteEvent.RequestGeneralContractorExecutorPicker -> requestGeneralContractorExecutorPicker()
            is NoteEvent.GeneralContractorSelected -> applyGeneralContractorSelection(event.selectedOptionJson)
            is NoteEvent.GeneralContractorExecutorSelected -> applyGeneralContractorExecutorSelection(event.selectedOptionJson)

            // This event commits the drafts at once and cancels the debounce timer, instead of
            // starting a new timer.
            NoteEvent.ScheduleSave -> commitAllTextFields()
        }
    }

    // An unknown option, a missing project or a missing structure id ends the call without a
    // message. A structure that cannot be loaded shows a snackbar. The note is synced under
    // saveMutex before the form is built, so the form reflects the latest saved fields.
    private fun onPrintableFormSelected(selectedType: String) {
        val actionType = GenerateNoteDocumentUseCase.ActionType.fromOption(selectedType) ?: return
        val projectId = _projectId ?: return
        val structureId = _structureId ?: return
        val structure = projectStructureRepository.getStructureSafe(projectId)
        if (structure == null) {
            sendEffect(NoteEditSideEffect.ShowSnackbar("Не удалось загрузить структуру проекта", true))
            return
        }

        // The spinner turns on first, and every path below turns it off again.
        viewModelScope.launch {
            updateState { it.updateUiControl { copy(isGeneratingDoc = true) } }
            // Can start a separate saveNote for the committed drafts, which waits on the same
            // saveMutex.
            commitAllTextFields()
            // runCatching turns the error() calls in the sync step (no network, still no id) into
            // a failed Result, which is shown as a snackbar.
            val syncResult = runCatching {
                saveMutex.withLock { syncNoteBeforePrintableForm(projectId, structureId) }
            }
            syncResult.exceptionOrNull()?.let { error ->
                updateState { it.updateUiControl { copy(isGeneratingDoc = false) } }
                sendEffect(
                    NoteEditSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка сохранения замечания",
                        true
                    )
                )
                return@launch
            }
            // The sync can end without a server id. Printable forms need one.
            if (_currentNote.id == 0) {
                updateState { it.updateUiControl { copy(isGeneratingDoc = false) } }
                sendEffect(
                    NoteEditSideEffect.ShowSnackbar(
                        "Сохраните замечание перед выгрузкой печатной формы",
                        true
                    )
                )
                return@launch
            }
            // Captured after the sync so the use case receives the note holding the new server
            // identity.
            val note = _currentNote
            execute {
                printableForm(
                    rootStructure = structure,
                    projectId = projectId,
                    note = note,
                    action = actionType
                )
            }.onSuccess { documentResult ->
                // The use case's own result is nested inside the result of execute
                documentResult.onSuccess { (message, files) ->
                    syncNoteFiles(files)
                    // Every exit path clears isGeneratingDoc, so the spinner cannot stay
                    // on.
                    updateState { it.updateUiControl { copy(isGeneratingDoc = false) } }
                    // The files returned with the document are merged into the note's file list
                    // just before this.
                    sendEffect(NoteEditSideEffect.ShowSnackbar(message))
                }.onFailure { e ->
                    updateState { it.updateUiControl { copy(isGeneratingDoc = false) } }
                    sendEffect(
                        NoteEditSideEffect.ShowSnackbar(
                            e.message ?: "Не удалось сформировать документ",
                            true
                        )
                    )
                }
            }.onFailure { e ->
                updateState {
                    // A failure of execute itself becomes a screen error, not a snackbar.
                    it.updateUiControl { copy(isGeneratingDoc = false) }.copy(
                        error = StateError.fromThrowable(e)
                    )
                }
            }
        }
    }

    // show_accept is cleared locally so the buttons disappear before the save returns.
    private fun acceptNote() {
        _currentNote.setAcceptStatusUpdate("accept")
        _currentNote.show_accept = false
        initAcceptRejectVisibility()
        saveNote()
    }

    // The rejection comment is sent as the accept message together with the decline status.
    private fun rejectNote(comment: String) {
        _currentNote.setAcceptStatusUpdate("decline")
        _currentNote.setAcceptMessageUpdate(comment)
        _currentNote.show_accept = false
        initAcceptRejectVisibility()
        saveNote()
    }

    // Toggles between 1 and 0: 1 becomes 0, and any other value (0, or for example 2) becomes 1.
    private fun changePriority() {
        if (!_uiState.value.uiControl.canChangePriority) return
        val note = _currentNote
        if (note.is_important == 1) {
            note.setIsImportantUpdate(0)
        } else {
            note.setIsImportantUpdate(1)
        }
        updateState { state ->
            state.updateContent { copy(isImportant = note.is_important == 1) }
        }
        saveNote()
    }

    // Unsaved notes (id 0) are skipped. The note counts as a favourite when its id appears among
    // the ids in the response; a response that cannot be read gives false.
    private fun getFavoriteStatus() {
        val noteId = _currentNote.id

        if (noteId == 0) return

        viewModelScope.launch {
            execute {
                fetchFavoriteStatus()
            }.onSuccess { result ->
                val isFavorite = extractDocumentIds(result)?.contains(noteId) ?: false
                _currentNote.isFavorite = isFavorite

                updateState { state ->
                    state.updateUiControl {
                        copy(isFavorite = isFavorite)
                    }.updateContent {
                        copy(isFavorite = isFavorite)
                    }
                }
            }
        }
    }

    /**
     * Извлекает id документов из `result.data.note.children`.
     *
     * Возвращает:
     *  - `null` — ответа нет или формат не распознан (данные не в `data.note.children`).
     *  - `[]`  — формат правильный, но дочерних элементов с id нет.
     *  - `[id1, id2, ...]` — найденные идентификаторы.
     */
    private fun extractDocumentIds(result: ApiResultObject?): List<Int>? {
        // Each check returns null as soon as the JSON does not match data.note.children.
        val data = result?.getData() ?: return null
        if (!data.isJsonObject) return null
        val note = data.asJsonObject.get("note") ?: return null
        if (!note.isJsonObject) return null
        val children = note.asJsonObject.get("children") ?: return null
        if (!children.isJsonArray) return null
        val ids = mutableListOf<Int>()
        for (child in children.asJsonArray) {
            // Children that are not objects, or that have no primitive id, are skipped instead of
            // failing. For example, {"note":{"children":[{"id":5},{"x":1}]}} gives [5].
            if (!child.isJsonObject) continue
            val idEl = child.asJsonObject.get("id") ?: continue
            if (!idEl.isJsonPrimitive) continue
            ids.add(idEl.asInt)
        }
        return ids
    }

    // The request carries the current favourite flag. The flag is flipped locally only when the
    // response's isSuccess() is true; any other outcome leaves both the note and the state
    // unchanged.
    private fun changeFavorite() {
        val noteId = _currentNote.id
        if (noteId == 0) return

        viewModelScope.launch {
            val current = _uiState.value.uiControl.isFavorite
            execute { changeFavorite(noteId, current) }
                .onSuccess { result ->
                    val success = (result as? ApiResultObject)?.isSuccess()
                    if (success == true) {
                        val newValue = !current
                        _currentNote.isFavorite = newValue
                        updateState { state ->
                            state.updateUiControl { copy(isFavorite = newValue) }
                                .updateContent { copy(isFavorite = newValue) }
                        }
                    }
                }
        }
    }

    // The default argument is read when the call is made, so calls without arguments use whichever
    // user is loaded at that moment. Without a user nothing changes. All flags are recomputed from
    // the current note, the panes, _isSystemReadOnly and the permission service, and then written
    // to the state together.
    fun loadPermissions(forUser: UserEntity? = uiState.value.userEntity) {
        val user = forUser ?: return
        val retentionBlocks = retentionBlocksStatus()
        val note = _currentNote

        // A deleted note and a deleted project or structure both lead to read-only mode.
        val isReadOnly = (note.deleted_at != null) || _isSystemReadOnly
        // A new draft that has no author yet counts as authored by the current user.
        val isAuthor = (note.user?.id == user.id) || (note.user == null && note.is_new)

        // Uses the organization chosen in the UI as well as the one on the note, so a counterparty
        // picked just now already changes the status gates.
        val hasCounterpartyOnCard = hasCounterpartyOnCard(note, _uiState.value.relations.organizationId)
        val canChangeCorrectiveAction = !_isMainPane && !isReadOnly &&
                permissionService.hasAccess("note.change.corrective.action")
        // Also requires the note to be critical right now; this flag drives the "remove
        // criticality" action.
        val canSetCritical = !_isMainPane && !isReadOnly && note.isCritical &&
                permissionService.hasAccess("note.set.critical")

        val canSetFinesManual = !_isMainPane && !isReadOnly && permissionService.hasAccess("note.set.fines.manual")

        // Дополнительные — блокируются при чтении
        val canDeleteApplication = !_isMainPane && !isReadOnly && permissionService.hasAccess("application.delete")
        val canDeleteOwnApplication = !_isMainPane && (!isAuthor || permissionService.hasAccess("application.delete.own") && !isReadOnly)
        val canCreateApplication = !_isMainPane && !isReadOnly && permissionService.hasAccess("documentation.create.application")

        val canInspect = permissionService.hasAccess("note.inspection") && !_isMainPane && !isReadOnly
        val canAddComment = permissionService.hasAccess("comment.add") && !_isMainPane && !isReadOnly

        // The author needs the "own" permission and anyone else needs the "stranger" permission.
        // Main pane and read-only mode always deny.
        val canDeleteNote =
            !_isMainPane && !isReadOnly && (
                (isAuthor && permissionService.hasAccess("note.delete.own"))
                    || (!isAuthor && permissionService.hasAccess(
                    "note.delete.stranger"
                )))
        // Защита в UI: при замороченной/удалённой заявке редактирование запрещено.
        val canEdit =
            !_isMainPane && !isReadOnly && (
                (isAuthor && permissionService.hasAccess("note.edit.own"))
                    || (!isAuthor && permissionService.hasAccess(
                    "note.edit.stranger"
                )))

        // Every flag derived from canEdit is false whenever canEdit is false.
        val canEditCounterparty = canEdit && permissionService.hasAccess("note.counterparty.edit")

        // Besides canEdit, it needs the executor check, which applies its own pane, deletion and
        // read-only gates.
        val canEditExecutor = canEdit && computeCanEditExecutor(user, note)

        val canEditAttention = canEdit && permissionService.hasAccess("note.auditor")
        // «Назначить генерального подрядчика» — только для Новосела.
        val canAppointGeneralContractor = systemSettingsServiceKt.isNovosel() && canAppointGeneralContractor(user, note)

        // Изменение статуса; удержание блокирует смену статуса.
        val canSetStatusOpen = !_isMainPane && !isReadOnly && !retentionBlocks &&
            (permissionService.hasAccess("note.status.set.open") ||
             (hasCounterpartyOnCard && permissionService.hasAccess("note.status.set.open.counterparty")))

        // With a counterparty on the card only the counterparty permission counts. Without one,
        // either the general or the organization in-work permission is enough.
        val canSetStatusInWork = !_isMainPane && !isReadOnly && !retentionBlocks &&
            if (hasCounterpartyOnCard)
                permissionService.hasAccess("note.status.set.inwork.counterparty")
            else
                permissionService.hasAccess("note.status.set.inWork") ||
                permissionService.hasAccess("note.status.set.inwork.organization")

        // The general permission is always enough; the counterparty permission only helps when a
        // counterparty is on the card.
        val canSetStatusCompleted = !_isMainPane && !isReadOnly && !retentionBlocks &&
            (permissionService.hasAccess("note.status.set.completed") ||
             (hasCounterpartyOnCard && permissionService.hasAccess("note.status.set.completed.counterparty")))

        // Тип работ редактируется только при наличии и права на удержание.
        val canEditWorkType = canEdit
                && permissionService.hasAccess("note.workType.set")
                && permissionService.hasAccess("note.retention.edit")
        // The same retention permission also gates the work type (canEditWorkType above).
        val canEditRetention = canEdit && permissionService.hasAccess("note.retention.edit")
        // Not tied to editing: it only decides whether choosing an executor needs a photo first.
        val filesRequired = permissionService.hasAccess("note.files.required")

        // Debug log of the inputs and results that decide editing and the in-work status.
        Log.d("NOTE_PERM", buildString {
            append("isAuthor=$isAuthor")
            append(" note.user=${note.user?.id} user=${user.id} is_new=${note.is_new}")
            append(" | EDIT_OWN=${permissionService.hasAccess("note.edit.own")}")
            append(" EDIT_STRANGER=${permissionService.hasAccess("note.edit.stranger")}")
            append(" RETENTION_EDIT=${permissionService.hasAccess("note.retention.edit")}")
            append(" WORK_TYPE_SET=${permissionService.hasAccess("note.workType.set")}")
            append(" APPOINT=${permissionService.hasAccess("note.appoint.executor")}")
            append(" APPOINT_OWN=${permissionService.hasAccess("note.appoint.executor.own")}")
            append(" APPOINT_OWN_EXECUTOR=${permissionService.hasAccess("note.appoint.executor.own.executor")}")
            append(" CP_EDIT=${permissionService.hasAccess("note.counterparty.edit")}")
            append(" | canEdit=$canEdit canEditCounterparty=$canEditCounterparty canEditRetention=$canEditRetention")
            append(" AUDITOR=${permissionService.hasAccess("note.auditor")}")
            append(" canEditWorkType=$canEditWorkType canEditAttention=$canEditAttention canEditExecutor=$canEditExecutor")
            append(" | noteIsCounterparty=$hasCounterpartyOnCard isCounterpartyFlag=${note.isCounterparty} orgId=${note.executorOrganization?.id} uiOrgId=${_uiState.value.relations.organizationId}")
            append(" INWORK=${permissionService.hasAccess("note.status.set.inWork")}")
            append(" INWORK_CP=${permissionService.hasAccess("note.status.set.inwork.counterparty")}")
            append(" INWORK_ORG=${permissionService.hasAccess("note.status.set.inwork.organization")}")
            append(" canSetInWork=$canSetStatusInWork")
        })

        // canEditCategory and canTakeWork simply reuse canEdit. copyProductBranchFlags is applied
        // last, so the Novosel and session flags always reflect the current settings.
        updateState { state ->
            state.updateUiControl { copy(
                    canCreateApplication = canCreateApplication,
                    canEditCategory = canEdit,
                    canSetFineManual = canSetFinesManual,
                    canRemoveAnyFile = canDeleteApplication,
                    canRemoveFile = canDeleteOwnApplication,
                    canEditExecutor = canEditExecutor,
                    canEditCounterparty = canEditCounterparty,
                    isReadOnly = isReadOnly,
                    isMainPane = _isMainPane,
                    canEditRetention = canEditRetention,
                    canEditQualityControl = canInspect,
                    canAddComment = canAddComment,
                    canArchiveNote = canDeleteNote,
                    noteIsCounterparty = hasCounterpartyOnCard,
                    canSetStatusOpen = canSetStatusOpen,
                    canSetStatusInWork = canSetStatusInWork,
                    canSetStatusCompleted = canSetStatusCompleted,
                    canEditWorkType = canEditWorkType,
                    canEditAttention = canEditAttention,
                    canEdit = canEdit,
                    canEditCorrectiveAction = canChangeCorrectiveAction,
                    canRemoveCriticality = canSetCritical,
                    canTakeWork = canEdit,
                    executorSelectionRequiresPhoto = filesRequired,
                    canEditGeneralContractor = canAppointGeneralContractor,
                ).copyProductBranchFlags()
            }
        }
    }

    /**
     * Пункт «Генеральный подрядчик» — видно тем, кто вообще имеет
     * возможность назначать исполнителя (общий или «свояку»).
     */
    private fun canAppointGeneralContractor(
        user: UserEntity,
        note: StructureNote,
    ): Boolean {
        // Shares the gates of computeCanEditExecutor, but passes the executor id as it is,
        // including 0, where computeCanEditExecutor turns 0 into null.
        if (_isMainPane) return false
        if (note.deleted_at != null) return false
        if (_isSystemReadOnly) return false
        // A new draft with no author uses the current user as author; otherwise a missing author
        // becomes 0.
        val authorId = when {
            note.user == null && note.is_new -> user.id
            else -> note.user?.id ?: 0
        }
        return checkExecutorEditPermissionUseCase(
            authorId,
            note.executor?.id,
            user.id
        )
    }

    /**
     * Может ли текущий пользователь менять исполнителя заявки.
     * Обёртка над [CheckExecutorEditPermissionUseCase]; исполнитель с id 0
     * считается неназначенным. Гейты режимов проверяем сразу:
     *  - _isMainPane → нельзя;
     *  - _isSystemReadOnly → нельзя;
     *  - note.deleted_at != null → нельзя (удалённая).
     */
    private fun computeCanEditExecutor(user: UserEntity, note: StructureNote): Boolean {
        // Checks the mode gates before asking the use case, which then only sees author, executor
        // and current user ids.
        if (_isMainPane) return false
        if (note.deleted_at != null) return false
        if (_isSystemReadOnly) return false
        val authorId = when {
            note.user == null && note.is_new -> user.id  // own draft
            else -> note.user?.id ?: 0
        }
        // An executor id of 0 is passed as null, meaning no executor is assigned.
        return checkExecutorEditPermissionUseCase(
            authorId,
            note.executor?.id?.takeIf { it != 0 },
            user.id
        )
    }

    /**
     * Флаги продуктовых веток: Новосел и наличие текущей организации пользователя.
     */
    private fun NoteUiControlState.copyProductBranchFlags(): NoteUiControlState {
        // For example, Novosel with an organization session: no project manager block or section,
        // no change-organization entry and no uploads. Not Novosel and no session: the block and
        // the change-organization entry are shown, and uploads are allowed unless on the main
        // pane.
        val isNovosel = systemSettingsServiceKt.isNovosel()
        val hasOrg = organizationSession.getCurrentOrganizationId() != null
        return copy(
            isNovosel = isNovosel,
            hasOrganizationSession = hasOrg,
            showProjectManagerBlock = !isNovosel && !hasOrg,
            showProjectManagerSection = !isNovosel && hasOrg,
            showChangeOrganizationEntry = !hasOrg,
            isFileUploadEnabled = !isNovosel && !_isMainPane,
        )
    }

    // Each target status has its own permission flag from loadPermissions. DANGER, WARNING and
    // SUCCESS are stored as "open", "inwork" and "completed". Without a loaded user nothing
    // happens.
    private fun changeStatus(event: NoteEvent.ChangeTaskStatus) {
        val user = uiState.value.userEntity ?: return
        val allowed = when (event.taskStatus) {
            TaskStatus.DANGER -> uiState.value.uiControl.canSetStatusOpen
            TaskStatus.WARNING -> uiState.value.uiControl.canSetStatusInWork
            TaskStatus.SUCCESS -> uiState.value.uiControl.canSetStatusCompleted
        }
        if (!allowed) return

        // При переводе в «В работе» нужен файл, прикреплённый текущим пользователем.
        if (event.taskStatus == TaskStatus.WARNING && permissionService.hasAccess("note.executor.files.required")) {
            // Passes only when at least one attached file was uploaded by the current user; a null
            // file list fails.
            val hasSelfFile = _currentNote.noteFiles?.any { it.user?.id == user.id } == true
            if (!hasSelfFile) {
                sendEffect(NoteEditSideEffect.ShowSnackbar(stringProvider.getNoteExecutorRequiredImage()))
                return
            }
        }

        val newState = when (event.taskStatus) {
            TaskStatus.DANGER -> "open"
            TaskStatus.WARNING -> "inwork"
            TaskStatus.SUCCESS -> "completed"
        }
        // Only the state string of the content changes; the whole content is not rebuilt.
        _currentNote.setStateUpdate(newState)
        updateState { state ->
            state.copy(content = state.content.copy(state = newState))
        }
        // Пересчитать состояние Принять/Отклонить.
        initAcceptRejectVisibility()
        saveNote()
    }


    // Trims the draft and marks the note only when the trimmed value differs. flushField then
    // looks only at changedFields, so a title marked earlier (for example by updateTitleDraft
    // while typing) still counts as changed.
    private fun commitTitleField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEdit) return false
        val value = _uiState.value.content.editTitle.trim()
        if (_currentNote.title != value) {
            _currentNote.setTitleUpdate(value)
        }
        updateState { it.updateContent { copy(editTitle = value, title = value) } }
        return flushField("title", persist)
    }

    // Follows the same trim, mark and flush steps as commitTitleField, using the description
    // draft.
    private fun commitDescriptionField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEdit) return false
        val value = _uiState.value.content.description.trim()
        if (_currentNote.description != value) {
            _currentNote.setDescriptionUpdate(value)
        }
        updateState { it.updateContent { copy(description = value) } }
        return flushField("description", persist)
    }

    // Gated by canEditCorrectiveAction instead of canEdit.
    private fun commitCorrectiveActionField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEditCorrectiveAction) return false
        val value = _uiState.value.content.correctiveAction.trim()
        if (_currentNote.correctiveAction != value) {
            _currentNote.setCorrectiveActionUpdate(value)
        }
        updateState { it.updateContent { copy(correctiveAction = value) } }
        return flushField("correctiveAction", persist)
    }

    // Returns whether the field is listed in changedFields. A persist of false lets
    // commitAllTextFields collect several fields and then save once.
    private fun flushField(apiName: String, persist: Boolean): Boolean {
        val changed = _currentNote.changedFields?.contains(apiName) == true
        if (persist && changed) saveNote()
        return changed
    }

    // Each commit is on the left of ||, so every field is committed even after an earlier one
    // reported a change. For example, if the title and the inspection number changed, exactly one
    // saveNote runs.
    private fun commitAllTextFields() {
        saveDebounceJob?.cancel()
        saveDebounceJob = null
        var changed = commitTitleField(persist = false)
        changed = commitDescriptionField(persist = false) || changed
        changed = commitCorrectiveActionField(persist = false) || changed
        changed = commitInspectionIndexField(persist = false) || changed
        changed = commitInspectionNumberField(persist = false) || changed
        changed = commitInspectionLocationField(persist = false) || changed
        if (changed) saveNote()
    }

    // Replaces the working note with the saved one. The files and title known before the save are
    // put back if the saved copy comes back without them. The state number becomes null when the
    // note has no number (0).
    internal fun applyNoteAfterSuccessfulSave(saved: StructureNote) {
        val existingFiles = _currentNote.noteFiles?.filterNotNull().orEmpty()
        val existingTitle = _currentNote.title

        _currentNote = saved
        copyIdentityFromServer(saved)

        // Keep the locally known files and title when the saved note comes back without them
        if ((_currentNote.noteFiles == null || _currentNote.noteFiles.isEmpty()) &&
            existingFiles.isNotEmpty()
        ) {
            _currentNote.noteFiles = RealmList<StructureNoteFile>().apply {
                addAll(existingFiles)
            }
        }

        if (_currentNote.title.isNullOrBlank() && !existingTitle.isNullOrBlank()) {
            _currentNote.title = existingTitle
        }

        // When the note still has no files, the state keeps the list it already showed.
        val safeFiles = _currentNote.noteFiles?.filterNotNull().orEmpty()

        updateState { state ->
            state.copy(
                noteId = _currentNote.id,
                note = _currentNote,
                content = state.content.copy(
                    editTitle = _currentNote.title.orEmpty(),
                    title = _currentNote.title.orEmpty(),
                    number = _currentNote.number.takeIf { it != 0 }
                ),
                lists = state.lists.copy(
                    noteFiles = safeFiles.ifEmpty { state.lists.noteFiles.filterNotNull() }
                )
            )
        }
    }

    // Works only for positive ids. The stored copy is detached with copyFromRealm before it is
    // read. Blank title, description and an empty file list are filled from it, and then the
    // in-memory position and document id are written back through the update setters, so the
    // navigation arguments win over the stored values.
    private fun enrichCurrentNoteFromRealm() {
        val id = _currentNote.id
        if (id <= 0) return

        val fallbackTitle = _currentNote.title
        val fallbackDescription = _currentNote.description
        val fallbackFiles = _currentNote.noteFiles?.filterNotNull().orEmpty()
        val fallbackPx = _currentNote.pX
        val fallbackPy = _currentNote.pY
        val fallbackDocId = _currentNote.document_id

        // Fill blank fields from the stored copy, then reapply the in-memory position and document
        Realm.getDefaultInstance().use { realm ->
            val persisted = realm.where(StructureNote::class.java)
                .equalTo("id", id)
                .findFirst()
                ?.let { realm.copyFromRealm(it) }
                ?: return

            // Each field is filled only when the in-memory value is blank and the stored one is
            // not.
            if (fallbackTitle.isNullOrBlank() && !persisted.title.isNullOrBlank()) {
                _currentNote.title = persisted.title
            }
            if (fallbackDescription.isNullOrBlank() && !persisted.description.isNullOrBlank()) {
                _currentNote.description = persisted.description
            }
            if (fallbackFiles.isEmpty() && !persisted.noteFiles.isNullOrEmpty()) {
                _currentNote.noteFiles = RealmList<StructureNoteFile>().apply {
                    persisted.noteFiles.filterNotNull().forEach { add(it) }
                }
            }

            // The position is always written back, even when it did not change.
            _currentNote.setpXUpdate(fallbackPx)
            _currentNote.setpYUpdate(fallbackPy)
            if (fallbackDocId != 0) {
                _currentNote.setDocumentIdUpdate(fallbackDocId)
            }
        }
    }

    // Fills id and number only where the local value is still 0, and takes updated_at whenever the
    // server sent one. When both arguments are the same instance, nothing is copied.
    private fun copyIdentityFromServer(fromServer: StructureNote) {
        if (fromServer === _currentNote) return
        if (_currentNote.id == 0 && fromServer.id != 0) {
            _currentNote.id = fromServer.id
        }
        if (_currentNote.number == 0 && fromServer.number != 0) {
            _currentNote.number = fromServer.number
        }
        if (!fromServer.updated_at.isNullOrBlank()) {
            _currentNote.updated_at = fromServer.updated_at
        }
    }

    // Blocked when categories cannot be edited or when canChangeDictionary is exactly false, which
    // happens while a work type is selected. A null id clears the categories and the work type and
    // empties the work type list. Either way, contracts are reloaded and the note is saved.
    private fun changeDictionary(dictionaryId: Int?) {
        if (!_uiState.value.uiControl.canEditCategory || _uiState.value.relations.canChangeDictionary == false) return
        if (dictionaryId == null) {
            _currentNote.setNoteDictionariesUpdate(null)
            _currentNote.clearWorkType()
            updateState {
                it.updateRelations { copy(selectedDictionaryId = null, workTypeId = null, workTypeTitle = null, canChangeDictionary = true) }
                    .updateSelection { copy(workTypes = emptyList()) }
            }
            loadContracts()
            saveNote()
            return
        }

        // An id not found in the loaded dictionary list is ignored.
        val entity = _uiState.value.selection.dictionaryEntities.find { it.id == dictionaryId } ?: return
        val dictionaryData = StructureNoteDictionaryFactory.dictionaryEntitiesToStructureData(listOf(entity))
        // The list is mutated in place, so it is created first when it is missing.
        if (_currentNote.noteDictionaries == null) _currentNote.setNoteDictionariesUpdate(RealmList())
        _currentNote.noteDictionaries.clear()
        _currentNote.noteDictionaries.addAll(dictionaryData)
        // Marked by hand because clear and addAll change the list directly, not through a setter.
        _currentNote.addChangedFields("categories")
        _currentNote.clearWorkType()

        updateState {
            it.updateRelations { copy(selectedDictionaryId = dictionaryId, workTypeId = null, workTypeTitle = null, canChangeDictionary = true) }
        }
        loadContracts()
        // Work types depend on the chosen dictionary, so the previous selection was cleared above.
        loadWorkTypes(dictionaryId)
        saveNote()
    }

    // Duplicate ids keep only their first entry; for example [A(1), B(2), A'(1)] becomes [A, B].
    // New StructureNoteAudit instances are built, so the note does not hold the caller's objects.
    // An empty result stores null.
    private fun changeAttentionAuditors(auditors: List<StructureNoteAudit>) {
        if (!_uiState.value.uiControl.canEditAttention) return

        val uniqueAuditors = auditors
            .distinctBy { it.id }
            .map { StructureNoteAudit(it.id, it.fullname, it.sector, it.organization) }

        if (uniqueAuditors.isEmpty()) _currentNote.setNoteAuditsUpdate(null)
        else {
            val realmList = RealmList<StructureNoteAudit>()
            realmList.addAll(uniqueAuditors.map { StructureNoteAudit(it.id, it.fullname, it.sector, it.organization) })
            _currentNote.setNoteAuditsUpdate(realmList)
        }
        updateState { it.updateSelection { copy(noteAuditors = uniqueAuditors) } }
        saveNote()
    }

    // Choosing a work type sets canChangeDictionary to false, and clearing it sets it back to
    // true, so the dictionary cannot change while a work type depends on it.
    private fun changeWorkType(workId: Int?, workTitle: String?) {
        if (!_uiState.value.uiControl.canEditWorkType) return
        if (workId == null) {
            _currentNote.setWorkTypeUpdate(null)
            updateState { it.updateRelations { copy(workTypeId = null, workTypeTitle = null, canChangeDictionary = true) } }
            saveNote()
            return
        }
        _currentNote.setWorkTypeUpdate(WorkTypeEntity(workId, workTitle, 0))

        updateState {
            it.updateRelations {
                copy(
                    workTypeId = workId,
                    workTypeTitle = workTitle,
                    canChangeDictionary = false
                )
            }
        }
        saveNote()
    }

    // Closing a dropdown is always allowed; only opening the work type dropdown below is gated.
    private fun toggleDictionaryDropdown(isExpanded: Boolean) {
        updateState { it.copy(isDictionaryDropdownExpanded = isExpanded) }
    }

    private fun toggleWorkTypeDropdown(isExpanded: Boolean) {
        if (isExpanded && !_uiState.value.uiControl.canEditWorkType) return
        updateState { it.copy(isWorkTypeDropdownExpanded = isExpanded) }
    }

    // Empties the title, description and corrective action on the note and in the state. megIndex
    // is cleared only in the state.
    private fun removeDefects() {
        updateState {
            it.updateContent {
                copy(
                    editTitle = "",
                    title = "",
                    description = "",
                    correctiveAction = "",
                    megIndex = ""
                )
            }
        }
        _currentNote.setTitleUpdate("")
        _currentNote.setDescriptionUpdate("")
        _currentNote.setCorrectiveActionUpdate("")
        saveNote()
    }

    // Drafts are committed without saving, so the single save at the end includes them. NtdCache
    // is cleared straight after it is read, so a selection is applied only once; without a
    // selection a snackbar is shown and the note is left unchanged.
    private fun changeNtdData() {
        saveDebounceJob?.cancel()
        saveDebounceJob = null
        commitTitleField(persist = false)
        commitDescriptionField(persist = false)
        val ntd = NtdCache.selectedNtd
        NtdCache.clear()
        if (ntd == null) {
            sendEffect(NoteEditSideEffect.ShowSnackbar("НТД не выбрано", true))
            return
        }

        // The NTD always replaces the title and description. The corrective action and criticality
        // are replaced only when the user has the matching permission.
        _currentNote.setNtdUpdate(StructureNoteNtdFactory.ntdToStructureData(ntd))
        _currentNote.setTitleUpdate(ntd.title)
        _currentNote.setDescriptionUpdate(ntd.description)
        val canChangeCorrectiveAction = permissionService.hasAccess("note.change.corrective.action")
        val canSetCritical = permissionService.hasAccess("note.set.critical")
        if (canChangeCorrectiveAction) {
            _currentNote.setCorrectiveActionUpdate(ntd.correctiveAction)
        }
        if (canSetCritical) {
            _currentNote.setCriticalUpdate(ntd.isCritical)
        }

        // initialTitle also takes the NTD title. isCritical is read back from the note, so it
        // keeps the old value when the critical permission is missing.
        updateState { current ->
            current.updateContent {
                copy(
                    title = ntd.title,
                    initialTitle = ntd.title,
                    description = ntd.description,
                    correctiveAction = if (canChangeCorrectiveAction) ntd.correctiveAction else correctiveAction,
                    isCritical = _currentNote.isCritical,
                    ntdTitle = ntd.title,
                )
            }
        }

        refreshNoteDerivedState()
        saveNote()
    }

    // Requires canSetFineManual and both ids.
    private fun createFineManual() {
        if (!_uiState.value.uiControl.canSetFineManual) return
        val projectId = _projectId ?: return
        val structureId = _structureId ?: return
        viewModelScope.launch {
            execute {
                createFineManual(projectId, structureId)
            }.onSuccess {
                updateState { state ->
                    state.updateUiControl {
                        // Turn the option off once the request succeeds, so a second fine is not
                        // created. On failure it stays on and can be tried again.
                        copy(canSetFineManual = false)
                    }.updateContent {
                        copy(notificateCreatedFineManual = true)
                    }
                }
            }.onFailure { e ->
                sendEffect(
                    NoteEditSideEffect.ShowSnackbar(
                        e.message ?: "Не удалось создать штраф",
                        true
                    )
                )
            }
        }
    }

    // Single uploads take the same lock as batch uploads, so they never overlap.
    private fun attachFile(filePath: String) {
        viewModelScope.launch {
            attachMutex.withLock {
                attachFileLocked(filePath)
            }
        }
    }

    // Every attempt gets its own random uploadId. In order: the files are merged from the UI, the
    // drafts are committed, an unsaved note is saved, and an id is fetched when online. A failure
    // in those steps shows a snackbar and stops before any upload.
    private suspend fun attachFileLocked(filePath: String) {
        val uploadId = UUID.randomUUID().toString()
        Log.d("NoteAttachment", "attachFileLocked start noteUuid=${_currentNote.uuid} path=$filePath uploadId=$uploadId")
        // Without a project id, the attempt stops silently.
        val currentProjectId = _projectId ?: return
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
            addNoteFileUseCase(currentProjectId, _currentNote, filePath, uiState.value.userEntity!!, uploadId)
        }.onSuccess { result ->
            val merged = dedupeNoteFilesLocal(listOf(result.file) + currentNoteFilesForAttach())
            syncNoteFiles(merged)
            Log.d(
                "NoteAttachment",
                "attachFileLocked done uploadId=$uploadId uiFiles=${merged.size} path=${result.file.full_path}"
            )

            // Online, the note is saved with forceNextSave so the file change is sent even when no
            // field is marked. Offline, the file list is written to the local structure only.
            if (networkMonitor.isConnectedSync()) {
                forceNextSave = true
                saveNote()
            } else {
                persistNoteFilesToRealmOnly()
            }

            // Can fill in the note's category from the code recognised in the uploaded file.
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

    // Combines the note's files with the files already in the UI. The note's entries come first,
    // so on duplicates they win.
    private fun currentNoteFilesForAttach(): List<StructureNoteFile> {
        val fromRealm = (_currentNote.noteFiles ?: emptyList()).filterNotNull()
        val fromPreviousAttach = _uiState.value.lists.noteFiles.filterNotNull()
        return dedupeNoteFilesLocal(fromRealm + fromPreviousAttach)
    }


    /**
     * Копирует список файлов, собранный в [_uiState], в [_currentNote], если он не пуст.
     */
    private fun mergeNoteFilesFromUiIntoCurrentNote() {
        // An empty combined list leaves the note's files as they are.
        val list: List<StructureNoteFile> = currentNoteFilesForAttach()
        if (list.isNotEmpty()) {
            syncNoteFiles(list)
        }
    }

    // Any pending debounce is cancelled and all drafts are committed without saving. A note that
    // is still unsaved (id 0 or is_new) is then saved under saveMutex, so the file has a note to
    // attach to.
    private suspend fun prepareNoteBeforeAttachment() {
        mergeNoteFilesFromUiIntoCurrentNote()
        saveDebounceJob?.cancel()
        saveDebounceJob = null
        commitTitleField(persist = false)
        commitDescriptionField(persist = false)
        commitCorrectiveActionField(persist = false)
        commitInspectionIndexField(persist = false)
        commitInspectionNumberField(persist = false)
        commitInspectionLocationField(persist = false)

        if (_currentNote.id == 0 || _currentNote.is_new) {
            saveMutex.withLock {
                // A return inside withLock still releases the lock.
                val pId = _projectId ?: return
                val sId = _structureId ?: return
                if (_isMainPane || _isSystemReadOnly) return
                // Throws so that attachFileLocked shows this message and does not upload.
                if (_currentNote.title.isNullOrBlank()) {
                    throw IllegalStateException("Заполните название замечания")
                }
                // The save below runs regardless. When prepareNoteForSave finds nothing to send,
                // it arms forceNextSave for its next call.
                if (!prepareNoteForSave()) {
                    forceNextSave = true
                }
                // isSaving is cleared in finally, so it is also cleared when the save throws.
                updateState { it.copy(uiControl = it.uiControl.copy(
                    isSaving = true)) }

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
                        isSaving = false
                    )) }
                }
            }
        }
    }

    // Offline counterpart of saving: writes the merged file list through noteService on the main
    // dispatcher. It does nothing on the main pane, in read-only mode, or when the structure
    // cannot be loaded.
    private suspend fun persistNoteFilesToRealmOnly() {
        val projectId = _projectId ?: return
        if (_isMainPane || _isSystemReadOnly) return
        mergeNoteFilesFromUiIntoCurrentNote()
        withContext(Dispatchers.Main) {
            val structure = projectStructureRepository.getStructure(projectId) ?: return@withContext
            noteService.updateNote(structure, _currentNote)
        }
    }

    /**
     * Если замечание ещё не сохранено (id = 0), есть связь и заполнено название — сохраняет его,
     * чтобы оно получило id.
     */
    private suspend fun ensureNoteHasServerIdWhenOnline() {
        // The cheap checks run outside the lock. The id is checked again inside the lock, because
        // a save that held the lock first may already have assigned one.
        if (_currentNote.id != 0) return
        if (!networkMonitor.isConnectedSync()) return
        if (_currentNote.title.isNullOrBlank()) return
        saveMutex.withLock {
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
        // An empty code or "0" is ignored. The dictionary is applied only while editing is allowed
        // and the note has no categories yet, and it must match a loaded dictionary code.
        if (code.isNullOrEmpty() || code == "0") return
        if (!_uiState.value.uiControl.canEdit) return

        val dbSpec = _currentNote.noteDictionaries
        if (dbSpec != null && dbSpec.isNotEmpty()) return

        val dict = _uiState.value.selection.dictionaryEntities.firstOrNull { it.code == code } ?: return

        // Goes through changeDictionary, so the category gates and the save apply here too.
        changeDictionary(dict.id)
    }

    // An empty list does nothing. Each URI's string form is passed as the file path, one after
    // another under one lock.
    private fun attachFiles(uris: List<Uri>) {
        if (uris.isEmpty()) return
        viewModelScope.launch {
            attachMutex.withLock {
                for (uri in uris) {
                    attachFileLocked(uri.toString())
                }
            }
        }
    }



    // Starts one download per file in the UI list; null entries send two nulls, which downloadFile
    // ignores.
    private fun downloadAllFiles() {
        val files: List<StructureNoteFile?> = _uiState.value.lists.noteFiles
        files.forEach { file ->
            downloadFile(file?.full_path, file?.title)
        }
    }

    // Returns only when both the path and the name are null; one of them on its own is enough to
    // start the request.
    private fun downloadFile(filePath: String?, fileName: String?) {
        if (filePath == null && fileName == null) {
            return
        }

        viewModelScope.launch {
            execute {
                downloadFileRequest(filePath, fileName)
            }
        }
    }

    // In order: no file or no user means false, canRemoveAnyFile means true, no canRemoveFile
    // means false, otherwise only the uploader may remove it. For example, a file uploaded by user
    // 7 can be removed by user 7 with canRemoveFile, but not by user 8.
    fun canRemoveAttachment(file: StructureNoteFile?): Boolean {
        if (file == null) return false
        val currentUserId = uiState.value.userEntity?.id ?: return false
        if (uiState.value.uiControl.canRemoveAnyFile) return true
        if (!uiState.value.uiControl.canRemoveFile) return false
        val uploadedUserId = file.user?.id ?: return false
        return uploadedUserId == currentUserId
    }

    // Takes over the file list returned by the files screen. Deleted offline files are then
    // handled in the background together with the project structure, which may be null.
    private fun applyNoteFilesActivityResult(event: NoteEvent.NoteFilesActivityResult) {
        syncNoteFiles(event.updatedNote.noteFiles?.toList().orEmpty())
        if (event.deletedOfflineFiles.isNotEmpty()) {
            val projectId = _projectId ?: return
            val structure = projectStructureRepository.getStructure(projectId)
            viewModelScope.launch {
                applyNoteFilesActivityResult(event, structure)
            }
        }
    }

    // Deleted notes, missing permission and being offline each end the call before any request.
    // The file is removed from the UI list by id only after the server call succeeds.
    private fun deleteFile(file: StructureNoteFile) {
        val note = _currentNote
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
                deleteFile(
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

    // Only stores the draft; nothing is sent until SendComment.
    private fun changeCommentDraft(value: String) {
        updateState {
            it.updateUiControl { copy(commentDraft = value) }
        }
    }

    // An empty comment after trimming sets a screen error and sends nothing. A Remote result
    // replaces the whole note and comment list; a Local result puts the new comment at the top.
    // The draft is cleared only on success, and isSendingComment is reset either way.
    private fun sendComment() {
        val projectId = _projectId ?: return
        val structureId = _structureId ?: return
        val commentText = _uiState.value.uiControl.commentDraft.trim()

        if (commentText.isEmpty()) {
            updateState { it.copy(error = StateError.fromMessage("Введите текст комментария")) }
            return
        }

        viewModelScope.launch {
            updateState { it.updateUiControl { copy(isSendingComment = true) } }
            execute {
                sendCommentRoutine(
                    text = commentText,
                    currentProjectId = projectId,
                    currentStructureId = structureId
                )
            }.onSuccess { result ->
                when (result) {
                    is AddCommentResult.Remote -> {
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

    // The raw text stays in the state. Text that cannot be parsed counts as 0.0 (for example "1,5"
    // gives 0.0, while "2.50" gives 2.5), and the note is saved only when the number actually
    // changed.
    private fun changeRetentionCount(value: String) {
        updateState {
            it.updateRelations {
                copy(retentionCount = value)
            }
        }
        val count = value.toFloatOrNull() ?: 0.0f
        if (_currentNote.retention_count != count) {
            _currentNote.setRetentionCountUpdate(count)
            saveNote()
        }
    }

    // An id missing from the loaded units is ignored.
    private fun changeRetentionUnit(unitId: Int) {
        val selectedUnit = _uiState.value.selection.retentionUnits.firstOrNull { it.id == unitId } ?: return
        _currentNote.setRetentionUnitUpdate(selectedUnit)
        updateState {
            it.updateRelations {
                copy(
                    retentionUnitId = selectedUnit.id,
                    retentionUnitTitle = selectedUnit.title
                )
            }
        }
        saveNote()
    }

    // Both retention dropdowns open and close without a permission check.
    private fun toggleRetentionStatusDropdown(isExpanded: Boolean) {
        updateState { it.copy(isRetentionStatusDropdownExpanded = isExpanded) }
    }

    private fun toggleRetentionUnitDropdown(isExpanded: Boolean) {
        updateState { it.copy(isRetentionUnitDropdownExpanded = isExpanded) }
    }

    // The note is marked at once, but the save is debounced through scheduleSave.
    private fun changeInspectionIndex(value: String) {
        if (!_uiState.value.uiControl.canEditQualityControl) return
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

    // Unlike the text commits, this does not trim anything; it only reports or saves an existing
    // mark.
    private fun commitInspectionIndexField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEditQualityControl) return false
        return flushField("inspection_index", persist)
    }


    // Follows the same mark-then-debounce steps as the inspection index.
    private fun changeInspectionNumber(value: String) {
        if (!_uiState.value.uiControl.canEditQualityControl) return
        if (_currentNote.inspection_number != value) {
            _currentNote.setInspectionNumberUpdate(value)
        }
        updateState {
            it.updateContent { copy(inspectionNumber = value) }
        }
        scheduleSave()
    }

    private fun commitInspectionNumberField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEditQualityControl) return false
        return flushField("inspection_number", persist = persist)
    }

    // Follows the same mark-then-debounce steps as the inspection index.
    private fun changeInspectionLocation(value: String) {
        if (!_uiState.value.uiControl.canEditQualityControl) return
        if (_currentNote.inspection_location != value)
            _currentNote.setInspectionLocationUpdate(value)
        updateState {
            it.updateContent {
                copy(inspectionLocation = value)
            }
        }
        scheduleSave()
    }

    private fun commitInspectionLocationField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEditQualityControl) return false
        return flushField("inspection_location", persist = persist)
    }

    // Only for quality control notes (isQualityControl == 1), and only when an index or a number
    // is set. The parameters are placed in the state for the UI to open the sheet screen, and
    // ConsumeInspectionSheetRequest clears them afterwards.
    private fun createInspectionSheet() {
        if (_currentNote.isQualityControl != 1) return

        val index = _uiState.value.content.inspectionIndex
        val number = _uiState.value.content.inspectionNumber

        if (index.isEmpty() && number.isEmpty()) return

        updateState {
            it.updateUiControl {
                copy(
                    inspectionSheetRequest = InspectionSheetParams(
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

    // Offline, this only sets an error. On success, the returned note replaces the current one and
    // the whole screen state is rebuilt from it.
    private fun onInspectionSheetResult(selectedList: List<Int>, acceptStatus: Boolean) {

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
                createInspectionSheet(data)
            }.onSuccess {
                applyNoteFromServer(it)
            }.onFailure { e ->
                updateState {
                    it.copy(
                        error = StateError.fromMessage(
                            e.message ?: ""
                        )
                    )
                }
            }
        }
    }

    // Only saved notes (id not 0) load their history, and only when online.
    private fun loadHistory() {

        val projectId = _projectId ?: return
        val noteId = _currentNote.id

        if (noteId == 0 || !networkMonitor.isConnectedSync()) return

        viewModelScope.launch {
            execute {
                loadNoteHistory(projectId)
            }.onSuccess { response ->
                if (response.isSuccess()) {
                    // Only the three most recent history entries are shown
                    val history =
                        NoteHistoryFactory.createFromJson(response.data)?.take(3) ?: emptyList()

                    updateState {
                        it.updateLists { copy(noteHistory = history) }
                    }
                }
            }
        }
    }

    // The structure is read before launching and may be null. isArchiving brackets the request,
    // and archiveCompleted is set only on success.
    private fun archiveNote() {
        val projectId = _projectId ?: return

        val structure = projectStructureRepository.getStructure(projectId)

        viewModelScope.launch {
            updateState {
                it.updateUiControl { copy(isArchiving = true) }
            }

            execute {
                archiveNote(structure)
            }.onSuccess {
                updateState {
                    it.updateUiControl { copy(isArchiving = false, archiveCompleted = true) }
                }
            }.onFailure {
                updateState {
                    it.updateUiControl { copy(isArchiving = false) }
                }
            }
        }
    }

    // Permissions and accept/reject visibility both need the user, so they are computed only after
    // it has loaded.
    private fun getUser() {
        viewModelScope.launch {
            execute {
                fetchCurrentUser()
            }.onSuccess { user ->
                updateState {
                    it.copy(userEntity = user)
                }

                loadPermissions(user)

                initAcceptRejectVisibility()
            }
        }
    }


    // Replaces the work type list on success; a failure becomes a screen error.
    private fun loadWorkTypes(dictionaryId: Int) {
        viewModelScope.launch {
            val result = execute { workTypes(dictionaryId) }
            result.onSuccess { list ->
                updateState { state ->
                    state.updateSelection { copy(workTypes = list) }
                }
            }
            result.onFailure { e ->
                updateState { state -> state.copy(error = StateError.fromMessage(e.message ?: "")) }
            }
        }
    }

    // A failure leaves the previous dictionary list in place, with no error shown.
    private fun loadDictionary(contract: ContractEntity?) {
        viewModelScope.launch {
            val result = execute { fetchDictionary(contract) }
            result.onSuccess { list ->
                updateState { state ->
                    state.updateSelection {
                        copy(
                            dictionaryEntities = list
                        )
                    }
                }
            }
        }
    }

    // An NTD load failure is only logged.
    private fun loadNtd() {
        viewModelScope.launch {
            val result = execute { fetchNtd() }
            result.onSuccess { ntd ->
                updateState { state ->
                    state.updateContent { copy(ntdData = ntd) }
                }
            }.onFailure { e ->
                // Ошибку загрузки НТД только логируем
                SentryLogcatAdapter.e("NoteEditViewModel", e.message ?: "loadNtd error")
            }
        }
    }

    // Without a project id the coroutine ends at once.
    private fun loadOrganizations() {
        viewModelScope.launch {
            val projectId = _projectId ?: return@launch
            val result = execute { filteredOrganizations(projectId) }
            result.onSuccess { list ->
                updateState { state ->
                    state.updateSelection { copy(counterpartyOrganizations = list) }
                }
            }
            result.onFailure { e ->
                updateState { state -> state.copy(error = StateError.fromMessage(e.message ?: "")) }
            }
        }
    }

    /**
     * Загрузить список исполнителей и наблюдателей проекта через projectStructureRepository.
     *
     * @param autoAssignSingle если true, список содержит ровно одного исполнителя
     *   и исполнителя можно редактировать — назначить его исполнителем автоматически.
     */
    private fun loadExecutors(autoAssignSingle: Boolean = false) {
        // Candidates are filtered by the note's executor organization (which may be null) from the
        // structure's executor list. They are detached from Realm before entering the state, and
        // the structure's auditors are copied into new StructureNoteAudit objects.
        viewModelScope.launch {
            val projectId = _projectId ?: return@launch
            val structure = projectStructureRepository.getStructure(projectId) ?: return@launch
            val organizationList = structure.executors ?: return@launch
            val organizationId = _currentNote.executorOrganization?.id

            val result = execute { loadExecutors(organizationId, organizationList) }
            result.onSuccess { executors ->
                val detached = detachExecutors(executors)
                updateState { state ->
                    state.updateSelection { copy(executors = detached) }.updateLists { copy(auditors = structure.auditors.map {
                        StructureNoteAudit(
                                it.id,
                                it.fullname,
                                it.sector,
                                it.organization
                        )
                    }) }
                }
                // Авто-назначение единственного исполнителя, если исполнителя можно редактировать
                if (autoAssignSingle && detached.size == 1 && _uiState.value.uiControl.canEditExecutor) {
                    val only = detached.first()
                    if (_currentNote.executor?.id != only.id) {
                        val hasNoteFiles = _currentNote.noteFiles.isNullOrEmpty().not()
                        val noteFilesRequired = permissionService.hasAccess("note.files.required")
                        if (noteFilesRequired && !hasNoteFiles) {
                            sendEffect(NoteEditSideEffect.ShowSnackbar(stringProvider.getNoteExecutorRequiredImage()))
                        } else {
                            changeResponsible(only.id)
                        }
                    }
                }
            }
            result.onFailure { e ->
                updateState { state -> state.copy(error = StateError.fromMessage(e.message ?: "")) }
            }
        }
    }

    /**
     * Отсоединяет managed-объекты из Realm.
     */
    private fun detachExecutors(executors: List<StructureExecutor>): List<StructureExecutor> {
        // Unmanaged objects are kept as they are. Managed ones that are still valid are copied
        // out, and managed ones that are no longer valid are dropped. The copies come first in the
        // result, and the Realm instance is closed in finally.
        if (executors.isEmpty()) return emptyList()
        val alreadyDetached = executors.filterNot { RealmObject.isManaged(it) }
        val managed = executors.filter { RealmObject.isManaged(it) && RealmObject.isValid(it) }
        return if (managed.isEmpty()) alreadyDetached
        else {
            val realm = Realm.getDefaultInstance()
            try {
                realm.copyFromRealm(managed) + alreadyDetached
            } finally {
                realm.close()
            }
        }
    }


    // With no organization (null or 0), the contract list is emptied and the executor is cleared
    // in the state only, not on the note.
    private fun loadContracts() {
        val note = _currentNote
        val organizationId = note.executorOrganization?.id
        if (organizationId == null || organizationId == 0) {
            updateState {
                it.updateSelection {
                    copy(contracts = emptyList())
                }.updateRelations {
                    copy(
                        executorId = null,
                        executorName = null
                    )
                }
            }
            return
        }
        // Without a project id, contracts are not loaded.
        _projectId ?: return
        viewModelScope.launch {
            execute {
                loadContracts(
                    organizationId = organizationId,
                    note = note
                )
            }.onSuccess { res ->
                updateState {
                    it.updateSelection { copy(contracts = res) }
                }
                // A single contract is selected automatically through changeOrder, which also
                // saves.
                if (res.size == 1)
                    changeOrder(res.first().id)
            }.onFailure { error ->
                updateState { it.copy(error = StateError.fromMessage(error.message.orEmpty())) }
            }
        }
    }

    // Replaces the working note and rebuilds the content, relations, files, comments, auditors and
    // favourite flag from it, then recomputes the derived flags and permissions.
    private fun applyNoteFromServer(note: StructureNote) {
        _currentNote = note
        val content = buildContentState(note)
        val relations = buildRelationState(note)
        updateState {
            it.copy(
                lists = it.lists.copy(
                    noteFiles = note.noteFiles?.filterNotNull() ?: emptyList(),
                    noteComments = note.noteComments ?: emptyList()
                ),
                selection = it.selection.copy(noteAuditors = note.noteAudits ?: emptyList()),
                uiControl = it.uiControl.copy(isFavorite = note.isFavorite),
                note = note,
                content = content,
                relations = relations
            )
        }
        refreshNoteDerivedState()
    }

    // Fills the note's projectId from the navigation argument when it is 0. The lastNoteTitles
    // already in the state are kept, and work types are loaded for the first dictionary.
    private fun loadNote() {
        _projectId?.let {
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
                    uiControl = it.uiControl.copy(isFavorite = content.isFavorite)
                )
            }
            loadLastNoteTitles()
            _currentNote.noteDictionaries?.firstOrNull()?.let { loadWorkTypes(it.id) }
            // Until getUser has finished, this does nothing and getUser computes the permissions
            // instead.
            uiState.value.userEntity?.let { loadPermissions(it) }
        }
    }

    // True only when the stored status id is 0. null and -1 map to position 0 and do not block.
    private fun retentionBlocksStatus(): Boolean =
        retentionServerIdToPosition(_currentNote.retention_status_id) == 1

    /** Позиция в списке статусов хранения: 0 — не задан (null или -1), 1 — статус 0, 2 — любой другой. */
    private fun retentionServerIdToPosition(serverId: Int?): Int =
        when {
            // For example, null gives 0, -1 gives 0, 0 gives 1, and 5 gives 2.
            serverId == null || serverId == -1 -> 0
            serverId == 0 -> 1
            else -> 2
        }

    // Maps back from a list position: 0→null, 1→0, 2→1. An id such as 5 therefore shows at
    // position 2 and is stored back as 1 when that position is chosen again.
    private fun retentionPositionToServerId(position: Int): Int? =
        when (position) {
            0 -> null
            1 -> 0
            2 -> 1
            else -> null
        }

    /** Контрагент есть, если отмечен флагом или задана организация-исполнитель (с сервера или из UI). */
    private fun hasCounterpartyOnCard(note: StructureNote, organizationIdFromUi: Int?): Boolean {
        // For example, isCounterparty 0 with an organization id of 12 in the UI counts as a
        // counterparty; ids of 0 or less are ignored.
        if (note.isCounterparty == 1) return true
        val orgServer = note.executorOrganization?.id?.takeIf { it > 0 }
        val orgUi = organizationIdFromUi?.takeIf { it > 0 }
        return orgServer != null || orgUi != null
    }

    // Needs both the breadcrumbs argument and a structure id; otherwise nothing is set.
    private fun loadBreadCrumbs() {
        _breadcrumbs?.let { bc ->
            _structureId?.let { sid ->
                val breadcrumbs = breadcrumbsUseCase.createBreadcrumbsState(bc, sid, fromBreadCrumbs = false)
                setBreadcrumbs(breadcrumbs.items)
            }
        }
    }

    // Missing files or comments become empty lists.
    private fun buildListState(note: StructureNote) =
        NoteListsState(noteFiles = note.noteFiles.orEmpty(), noteComments = note.noteComments.orEmpty())

    private fun buildSelectionState(note: StructureNote) =
        NoteSelectionState(noteAuditors = note.noteAudits.orEmpty())

    // The work type id comes from the workType object when it is present, and from work_type_id
    // otherwise; 0 becomes null. canChangeDictionary is true only when there is no work type. The
    // arguments are positional, so their order has to follow NoteRelationsState's parameter order.
    private fun buildRelationState(note: StructureNote): NoteRelationsState {
        val normalizedWorkTypeId = note.workType
            .let { if (it != null) it.id else note.work_type_id }
            ?.takeIf { it != 0 }
        val statuses = StructureNoteRetentionStatusFactory.getList()
        val units = StructureNoteRetentionUnitFactory.getList()
        val retentionState = note.retention_status_id?.takeIf { it != -1 }
        val retentionPos = retentionServerIdToPosition(retentionState)
        // The unit matching the note is used, or the first unit when none matches; the title and
        // id fall back to the note's own unit.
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


    /**
     * Создать новое замечание на сервере и сразу сохранить его.
     * Без сети — обычный [saveNote].
     */
    private suspend fun createNoteOnServerIfNeeded() {
        // Does nothing for a note that is not new or already has an id. Offline it falls back to
        // saveNote. Online, under saveMutex, it creates the note, copies the server identity,
        // fills the retention defaults, saves the full note and applies the result.
        val projectId = _projectId ?: return
        val structureId = _structureId ?: return
        if (!_currentNote.is_new || _currentNote.id != 0) return
        if (!networkMonitor.isConnectedSync()) {
            saveNote()
            return
        }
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
                hasNoteChangedExecutor = _hasNoteChangedExecutor,
            )
            applyNoteAfterSuccessfulSave(saved)
        }
    }

    /**
     * Для печатной формы сначала гарантируем, что у замечания есть серверный `id`.
     * Создание и сохранение выполняются только при активной сети.
     */
    private suspend fun syncNoteBeforePrintableForm(projectId: Int, structureId: Int) {
        // error() throws IllegalStateException, which onPrintableFormSelected catches through
        // runCatching and shows as a snackbar. A note that already has an id but is offline is not
        // saved again; the form is then built from the local note.
        bindNoteProjectContext(projectId, structureId)
        if (_currentNote.id == 0) {
            if (!networkMonitor.isConnectedSync()) {
                error("Нет сети для создания замечания")
            }
            val fromServer = createNoteRoutingUseCase(projectId, _currentNote)
            applyServerNoteIdentity(fromServer)
        }
        if (_currentNote.id == 0) {
            error("Сохраните замечание перед выгрузкой печатной формы")
        }
        applyRetentionDefaultsBeforeSave()
        if (!networkMonitor.isConnectedSync()) return
        val saved = saveNoteUseCase(
            projectId = projectId,
            structureId = structureId,
            note = _currentNote,
            isQualityControl = isQualityControl,
            hasNoteReplacedDocument = _hasNoteReplacedDocument,
            hasNoteReplacedPoints = _hasNoteReplacedPoints,
            hasNoteChangedExecutor = _hasNoteChangedExecutor,
        )
        applyNoteAfterSuccessfulSave(saved)
    }

    // The project id is always overwritten, while the structure id is set only when it is still 0.
    private fun bindNoteProjectContext(projectId: Int, structureId: Int) {
        _currentNote.projectId = projectId
        if (_currentNote.structure_id == 0) {
            _currentNote.structure_id = structureId
        }
    }

    // Only non-zero ids and numbers are copied. The project id falls back to the navigation
    // argument. is_new is always cleared, so later saves treat the note as existing.
    private fun applyServerNoteIdentity(fromServer: StructureNote) {
        if (fromServer.id != 0) _currentNote.id = fromServer.id
        if (fromServer.number != 0) _currentNote.number = fromServer.number
        if (fromServer.projectId != 0) {
            _currentNote.projectId = fromServer.projectId
        } else {
            _projectId?.let { _currentNote.projectId = it }
        }
        _currentNote.is_new = false
        updateState {
            it.copy(
                note = _currentNote,
                noteId = _currentNote.id,
                content = it.content.copy(number = if (_currentNote.number != 0) _currentNote.number else null)
            )
        }
    }

    // When the UI status id is 0, the deadline is cleared. A status that is still null on the note
    // is stored as -1, which the code reads as unset.
    private fun applyRetentionDefaultsBeforeSave() {
        val uiRetentionId = _uiState.value.relations.retentionStatusId
        if (uiRetentionId == 0) _currentNote.setDateDeadlineUpdate(null)
        if (_currentNote.retention_status_id == null) _currentNote.setRetentionStatusIdUpdate(-1)
    }

    // Null text becomes "", a missing state becomes "open", and a number of 0 becomes null, so the
    // UI can hide it.
    private fun buildContentState(note: StructureNote) = NoteContentState(
        title = note.title ?: "",
        initialTitle = note.title ?: "",
        editTitle = note.title ?: "",
        description = note.description ?: "",
        correctiveAction = note.correctiveAction ?: "",
        contractText = note.contractText,
        dateDeadline = note.date_deadline,
        dateCreated = formatDateCreated(note),
        number = if (note.number != 0) note.number else null,
        state = note.state ?: "open",
        isFavorite = note.isFavorite,
        isImportant = note.is_important == 1,
        isCritical = note.isCritical,
        hasFine = note.hasFine,
        isQualityControl = note.isQualityControl,
        workTypeId = note.work_type_id,
        workTypeTitle = note.workTypeEntity?.title,
        ntdTitle = note.ntd?.title,
        inspectionIndex = note.inspection_index ?: "",
        inspectionNumber = note.inspection_number ?: "",
        inspectionLocation = note.inspection_location ?: "",
    )

    // ── Save ──────────────────────────────────────────────────────────────────────

    internal fun prepareNoteForSave(): Boolean {
        // A forced save is consumed here, so it only affects one save.
        if (forceNextSave) {
            forceNextSave = false
            return true
        }
        // A new note clears its field marks and always reports that something must be sent.
        if (_currentNote.is_new) {
            _currentNote.clearChangedFields()
            return true
        }
        val state = _uiState.value
        val uiRetentionId = state.relations.retentionStatusId
        // The same defaults as applyRetentionDefaultsBeforeSave are applied before the change
        // check.
        if (uiRetentionId == 0) _currentNote.setDateDeadlineUpdate(null)
        if (_currentNote.retention_status_id == null) _currentNote.setRetentionStatusIdUpdate(-1)
        val hasJsonChanges = !_currentNote.changedFields.isNullOrEmpty()
        // For example, a note with no marked fields still counts as changed once its points were
        // replaced or its executor changed.
        return hasJsonChanges || _hasNoteReplacedDocument || _hasNoteReplacedPoints || _hasNoteChangedExecutor
    }

    /**
     * Сохранить замечание на сервер в фоне.
     * При успехе обновляет права и видимость кнопок принятия/отклонения, при ошибке показывает снекбар.
     */
    private fun saveNote() {
        // Основная панель и режим только для чтения не сохраняют.
        if (_isMainPane || _isSystemReadOnly) return
        // Each call launches its own coroutine, and saveMutex runs them one at a time. It does
        // nothing on the main pane or in read-only mode.
        viewModelScope.launch {
            saveMutex.withLock {
                val res = execute { saveNoteRoutine() }
                // Permissions and accept/reject visibility are refreshed only after a successful
                // save, because the note may have changed on the server.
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

    // Files with a positive id are deduplicated by id. The others are deduplicated by their
    // trimmed, lowercased path, and files with neither are always kept. For example, two entries
    // with id 4, plus "/A.jpg" and "/a.jpg" without ids, give one file with id 4 and one "/A.jpg".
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

    // Builds a new RealmList each time and puts the same deduplicated list into the note and into
    // the state.
    private fun syncNoteFiles(files: List<StructureNoteFile>) {
        val unique = dedupeNoteFilesLocal(files)
        val rl = RealmList<StructureNoteFile>()
        unique.forEach { rl.add(it) }
        _currentNote.noteFiles = rl

        updateState {
            it.copy(note = _currentNote).updateLists { copy(noteFiles = unique)
            }
        }
    }

    fun <T> SavedStateHandle.getParcelableUnwrapped(key: String): T? =
        get<Parcelable>(key)?.let { Parcels.unwrap<T>(it) }

    // Shows the day, the abbreviated month in the device locale and a four-digit year; a missing
    // date or a formatting error gives "".
    private fun formatDateCreated(note: StructureNote): String {
        val date = note.date_created ?: return ""
        return try {
            SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Синхронизация блокировки навигации/редактирования по «системным» правилам:
     * — удалён проект или текущая точка структуры (организация не считается блокировкой).
     */
    private fun refreshSystemReadOnlyBlock() {
        // The structure id comes from the navigation arguments, or from the note when it is not 0.
        // Without a project, a structure id or a loaded structure, the flag is left unchanged.
        val pid = _projectId ?: return
        val sid = _structureId
            ?: _currentNote.structure_id.takeIf { it != 0 }
            ?: return

        val structure = projectStructureRepository.getStructure(pid) ?: return
        val currentStructure = projectService.findByStructureId(structure, sid)

        viewModelScope.launch {
            // The project's deletion state is fetched on the IO dispatcher. Any exception counts
            // as "not deleted", so a failed request does not make the note read-only.
            val projectDeleted = try {
                withContext(Dispatchers.IO) {
                    fetchProjectDetails(pid)?.deleted_at != null
                }
            } catch (e: Exception) {
                false
            }
            val structureDeleted = currentStructure?.deleted_at != null

            _isSystemReadOnly = projectDeleted || structureDeleted

            // Without a user, getUser computes the permissions later and reads the flag set here.
            if (uiState.value.userEntity != null) {
                loadPermissions()
            }
        }
    }

    /**
     * Загружает список организаций.
     */
    private fun loadNovoselOrganizations() {
        // A failure leaves the organization list unchanged.
        viewModelScope.launch {
            execute {
                novoselOrganizationsOnIo()
            }.onSuccess { organizations ->
                updateState { state ->
                    state.updateSelection { 
                        copy(organizationEntities = organizations) 
                    }
                }
            }
        }
    }

    /**
     * Загружает пользователей (исполнителей) для выбранной организации.
     */
    private fun loadGeneralContractorUsers(organizationId: Int) {
        // Only successful responses replace the user list; other responses are ignored.
        viewModelScope.launch {
            execute {
                loadGeneralContractorUsersRemote(organizationId)
            }.onSuccess { result ->
                if (result.isSuccess()) {
                    val list = OrganizationUserFactory.createFromJson(result.getData())
                    updateState { state ->
                        state.updateSelection { copy(organizationUserEntities = list) }
                    }
                }
            }
        }
    }

    // --- Dialog request helpers ---

    private fun requestGeneralContractorPicker() {
        // Both a missing permission and an empty organization list show the same no-permission
        // snackbar. -1 means no current contractor.
        if (!_uiState.value.uiControl.canEditGeneralContractor) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoPermissionsAction(stringProvider)))
            return
        }
        val orgs = _uiState.value.selection.organizationEntities
        if (orgs.isEmpty()) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoPermissionsAction(stringProvider)))
            return
        }
        val currentId = _currentNote.generalContractor?.id ?: -1
        val json = gson.toJson(orgs)
        
        sendEffect(NoteEditSideEffect.OpenGeneralContractorPicker(json, currentId))
    }

    // Without a contractor or loaded users, it returns silently, without a snackbar.
    private fun requestGeneralContractorExecutorPicker() {
        if (!_uiState.value.uiControl.canEditGeneralContractor) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoPermissionsAction(stringProvider)))
            return
        }
        if (_currentNote.generalContractor == null || _uiState.value.selection.organizationUserEntities.isEmpty()) {
            return
        }
        val currentId = _currentNote.generalContractorExecutor?.id ?: -1
        val json = gson.toJson(_uiState.value.selection.organizationUserEntities)
        
        sendEffect(NoteEditSideEffect.OpenGeneralContractorExecutorPicker(json, currentId))
    }

    // null JSON clears both the contractor and its executor, and empties the user list. A
    // different organization clears the executor and loads its users. Choosing the same
    // organization again keeps the executor. Every path ends in a save.
    private fun applyGeneralContractorSelection(selectedOptionJson: String?) {
        if (!_uiState.value.uiControl.canEditGeneralContractor) return
        val newOrg = if (selectedOptionJson != null) gson.fromJson(selectedOptionJson, OrganizationEntity::class.java) else null
        
        if (newOrg == null) {
            _currentNote.setGeneralContractorUpdate(null)
            _currentNote.setGeneralContractorExecutorUpdate(null)
            updateState { it.updateRelations { copy(
                    generalContractorName = null,
                    generalContractorExecutorName = null
                ) 
            }.updateSelection { 
                copy(organizationUserEntities = emptyList()) 
            } }
        } else {
            val oldId = _currentNote.generalContractor?.id
            _currentNote.setGeneralContractorUpdate(StructureNoteExecutorOrganizationEntity(
                newOrg.id,
                newOrg.title
            ))
            if (oldId == null || oldId != newOrg.id) {
                _currentNote.setGeneralContractorExecutorUpdate(null)
                loadGeneralContractorUsers(newOrg.id)
            }
            updateState { state ->
                state.updateRelations { copy(
                        generalContractorName = newOrg.title,
                        generalContractorExecutorName = if (oldId == null || oldId != newOrg.id) null else state.relations.generalContractorExecutorName
                    )
                }
            }
        }
        saveNote()
    }

    // null JSON clears the executor; otherwise the executor is stored with only its id and full
    // name.
    private fun applyGeneralContractorExecutorSelection(selectedOptionJson: String?) {
        if (!_uiState.value.uiControl.canEditGeneralContractor) return
        val newExec = if (selectedOptionJson != null) gson.fromJson(selectedOptionJson, OrganizationUserEntity::class.java) else null
        
        if (newExec == null) {
            _currentNote.setGeneralContractorExecutorUpdate(null)
            updateState { it.updateRelations { copy(generalContractorExecutorName = null) } }
        } else {
            _currentNote.setGeneralContractorExecutorUpdate(StructureNoteExecutor(
                newExec.id,
                newExec.fullname
            ))
            updateState { state ->
                state.updateRelations { copy(generalContractorExecutorName = newExec.fullname) }
            }
        }
        saveNote()
    }


    // Changing the organization always drops the contract and the executor, on the note and in the
    // state. null also clears the counterparty flag and reloads dictionaries, contracts and
    // executors; a chosen organization sets isCounterparty to 1. In both cases a snackbar warns
    // when the note has no auditors.
    private fun changeOrganization(organizationId: Int?) {
        if (_uiState.value.uiControl.canEditCounterparty.not()) return

        val current = _currentNote
        current.setContractEntityUpdate(null)
        current.setExecutorUpdate(null)
        updateState {
            it.updateRelations { copy(executorId = null, executorName = null, contractId = null, contractName = null) }
        }

        if (organizationId == null) {
            current.setExecutorOrganizationUpdate(null)
            current.isCounterparty = 0
            updateState {
                it.updateRelations { copy(organizationId = null, executorOrg = null) }
                    .updateSelection { copy(contracts = emptyList()) }
            }
            loadDictionary(current.contractEntity)
            loadContracts()
            loadExecutors(autoAssignSingle = false)
            warnIfAuditsMissing()
            refreshNoteDerivedState()
            saveNote()
            return
        }

        // An organization id missing from the loaded list returns without saving.
        val selectedOrganization =
            _uiState.value.selection.counterpartyOrganizations.firstOrNull { it.id == organizationId } ?: return

        current.setExecutorOrganizationUpdate(
            StructureNoteExecutorOrganizationFactory.counterpartyToStructure(selectedOrganization))
        current.isCounterparty = 1

        updateState {
            it.updateRelations { copy(executorOrg = selectedOrganization.title, organizationId = organizationId) }
                .updateSelection { copy(contracts = emptyList()) }
        }

        loadContracts()
        // Called with its default, so no executor is assigned automatically after an organization
        // change.
        loadExecutors()
        warnIfAuditsMissing()
        refreshNoteDerivedState()
        saveNote()
    }

    // The toolbar, accept/reject, title and permissions all read _currentNote, so this runs after
    // every change that affects them.
    private fun refreshNoteDerivedState() {
        updateToolbarActions()
        initAcceptRejectVisibility()
        setTitle()
        loadPermissions()
    }

    // Only warns; the change has already been applied.
    private fun warnIfAuditsMissing() {
        if (_currentNote.noteAudits.isNullOrEmpty()) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getSelectAuditError(stringProvider)))
        }
    }

    // The dictionary list depends on the contract, so it is reloaded after each contract change,
    // including clearing it.
    private fun changeOrder(contractId: Int?) {
        if (_uiState.value.uiControl.canEditCounterparty.not()) return
        if (contractId == null) {
            _currentNote.setContractEntityUpdate(null)
            updateState { it.updateRelations { copy(contractId = null, contractName = null) } }
            loadDictionary(_currentNote.contractEntity)
            saveNote()
            return
        }

        val selected = _uiState.value.selection.contracts.find { it.id == contractId } ?: return
        _currentNote.setContractEntityUpdate(selected)
        updateState { it.updateRelations { copy(contractId = contractId, contractName = selected.title) } }
        loadDictionary(_currentNote.contractEntity)
        saveNote()
    }

    // canOpenExecutorPicker shows its own snackbar when it refuses. Choosing an executor sets
    // _hasNoteChangedExecutor; clearing the executor does not. An id missing from the loaded
    // executors is ignored.
    private fun changeResponsible(executorId: Int?) {
        if (canOpenExecutorPicker().not()) return

        if (executorId == null) {
            _currentNote.setExecutorUpdate(null)
            updateState {
                it.updateRelations { copy(executorId = null, executorName = null, executorUserOrganization = null) }
            }
            refreshNoteDerivedState()
            saveNote()
            return
        }

        val selected = _uiState.value.selection.executors.find { it.id == executorId } ?: return
        _currentNote.setExecutorUpdate(StructureNoteExecutorFactory.executorToStructureData(selected))
        _hasNoteChangedExecutor = true

        updateState {
            it.updateRelations {
                copy(executorId = executorId, executorName = selected.fullname, executorUserOrganization = selected.organization)
            }
        }

        refreshNoteDerivedState()
        saveNote()
    }

    // As with the other dropdowns, only opening is gated by permission.
    private fun toggleOrganizationDropdown(isExpanded: Boolean) {
        if (isExpanded && !_uiState.value.uiControl.canEditCounterparty) return
        updateState { it.copy(isOrganizationDropdownExpanded = isExpanded) }
    }

    private fun toggleOrderDropdown(isExpanded: Boolean) {
        if (isExpanded && !_uiState.value.uiControl.canEditCounterparty) return
        updateState { it.copy(isOrderDropdownExpanded = isExpanded) }
    }

    private fun toggleExecutorDropdown(isExpanded: Boolean) {
        if (isExpanded && !canOpenExecutorPicker()) return
        updateState { it.copy(isExecutorDropdownExpanded = isExpanded) }
    }

    // Has a side effect: each refusal shows a snackbar. It refuses without a user or without
    // canEditExecutor, and when a photo is required but the note has no non-null file.
    private fun canOpenExecutorPicker(): Boolean {
        if (uiState.value.userEntity == null || _uiState.value.uiControl.canEditExecutor.not()) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoPermissionsAction(stringProvider)))
            return false
        }

        // When a photo is required, at least one attached file must be present
        if (_uiState.value.uiControl.executorSelectionRequiresPhoto &&
            _currentNote.noteFiles?.any { it != null } != true
        ) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoteImageRequired(stringProvider)))
            return false
        }

        return true
    }

    // Needs both the contract text block to be shown and editing to be allowed; the save is
    // debounced.
    private fun changeContractText(contractText: String) {
        if (!_uiState.value.uiControl.showContractText) return
        if (!_uiState.value.uiControl.canEdit) return
        _currentNote.setContractTextUpdate(contractText)
        updateState { it.updateContent { copy(contractText = contractText) } }
        scheduleSave()
    }

    // Returns a copy, so callers cannot change the stored list.
    fun snapshotLastNoteTitles(): List<LastNoteTitle> =
        ArrayList(readLastNoteTitlesFromHandle() ?: emptyList<LastNoteTitle>())

    // Kept in the SavedStateHandle under "lastNoteTitles", so the list is restored with this
    // screen's saved state.
    private fun readLastNoteTitlesFromHandle(): List<LastNoteTitle>? =
        savedStateHandle["lastNoteTitles"]

    // Stores a new ArrayList, so later changes to the caller's list do not change the stored
    // value.
    private fun writeLastNoteTitles(list: List<LastNoteTitle>) {
        savedStateHandle["lastNoteTitles"] = ArrayList(list)
    }

    // Does nothing when nothing is stored yet.
    private fun loadLastNoteTitles(){
        val list = readLastNoteTitlesFromHandle() ?: return
        updateState { it.updateLists { copy(lastNoteTitles = list) } }
    }

    // A null description is stored on the note as null and shown in the state as "".
    private fun selectLastNoteTitle(title: String, description: String?) {
        if (!_uiState.value.uiControl.canEdit) return

        _currentNote.setTitleUpdate(title)
        _currentNote.setDescriptionUpdate(description)
        updateState {
            it.updateContent {
                copy(
                    editTitle = title,
                    title = title,
                    description = description.orEmpty()
                )
            }
        }
        saveNote()
    }

    // Prefers the current draft over the note's title, and skips the title the screen opened with.
    // An existing title is overwritten in place; a new one is appended and only the last five are
    // kept. For example, with five stored titles a new sixth drops the oldest. The state is
    // reloaded afterwards.
    private fun rememberLastNoteTitle() {
        val titleToRemember = sequenceOf(_uiState.value.content.editTitle, _currentNote.title.orEmpty())
            .firstOrNull { it.isNotBlank() }
            ?.trim()
            .orEmpty()
        if (titleToRemember.isEmpty()) return

        val initialTitle = initTitle.trim()
        if (titleToRemember == initialTitle) return

        val descriptionToRemember = sequenceOf(_uiState.value.content.description, _currentNote.description.orEmpty())
            .firstOrNull { it.isNotBlank() }
            ?.trim()
            .orEmpty()

        val entry = LastNoteTitle(
            title =titleToRemember,
            description = descriptionToRemember
        )
        val current = ArrayList(readLastNoteTitlesFromHandle() ?: emptyList<LastNoteTitle>())
        val existingIndex = current.indexOfFirst { it.title == titleToRemember }
        val next = if (existingIndex >= 0) {
            current[existingIndex] = entry
            current
        } else {
            // Only the five most recent titles are kept
            (current + entry).takeLast(5)
        }
        writeLastNoteTitles(next)
        loadLastNoteTitles()
    }

    // Marks the note on every keystroke but does not save; the commit functions or a later save
    // send the change.
    private fun updateTitleDraft(title: String) {
        if (!_uiState.value.uiControl.canEdit) return
        if (_currentNote.title != title) {
            _currentNote.setTitleUpdate(title)
        }
        updateState {
            it.updateContent {
                copy(
                    editTitle = title,
                    title = title
                )
            }
        }
    }

    // Follows the same mark-but-don't-save steps as the title draft.
    private fun updateDescriptionDraft(description: String) {
        if (!_uiState.value.uiControl.canEdit) return
        if (_currentNote.description != description) {
            _currentNote.setDescriptionUpdate(description)
        }
        updateState {
            it.updateContent {
                copy(
                    description = description
                )
            }
        }
    }

    // Gated by canEditCorrectiveAction; like the other drafts, it is not saved here.
    private fun updateCorrectiveActionDraft(action: String) {
        if (!_uiState.value.uiControl.canEditCorrectiveAction) return
        if (_currentNote.correctiveAction != action) {
            _currentNote.setCorrectiveActionUpdate(action)
        }
        updateState {
            it.updateContent { copy(correctiveAction = action) }
        }
    }


    val TaskStatus.order: Int
        get() = ordinal

    companion object {
        const val STATE_OPEN = "open"
        const val STATE_IN_WORK = "inwork"
        const val STATE_COMPLETED = "completed"

        private const val HISTORY_PREVIEW_LIMIT = 3
        private const val LAST_NOTES_LIMIT = 5

        private const val RETENTION_POSITION_NO = 0
        private const val RETENTION_POSITION_NO_ACTION = 1
        private const val RETENTION_POSITION_ACTION = 2
    }


}
