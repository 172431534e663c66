package ru.zaltelin.cds.presentation.screen.note_edit

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.parceler.Parcels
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
import ru.zaltelin.cds.entities.structure.StructureNote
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
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

class NoteEditViewModel(
    private val isQualityControl: Int,
    private val counterpartyOrganizationsRepository: CounterpartyOrganizationsRepository,
    private val organizationsRepository: OrganizationsRepository,
    private val organizationUsersRepository: OrganizationUsersRepository,
    private val projectRepository: ProjectRepository,
    private val projectService: ProjectService,
    private val projectStructureRepository: ProjectStructureRepository,
    private val notesRepository: NotesRepository,
    private val permissionService: PermissionService,
    private val changeFavoriteStatusUseCase: ChangeFavoriteStatusUseCase,
    private val getFavoriteStatusUseCase: GetFavoriteStatusUseCase,
    private val addNoteFileUseCase: AddNoteFileUseCase,
    private val addNoteCommentUseCase: AddNoteCommentUseCase,
    private val createInspectionSheetUseCase: CreateInspectionSheetUseCase,
    private val getNtdUseCase: GetNtdUseCase,
    private val saveNoteUseCase: SaveNoteUseCase,
    private val createNoteRoutingUseCase: CreateNoteRoutingUseCase,
    private val getWorkTypeUseCase: GetWorkTypeUseCase,
    private val filterCounterpartiesWithExecutorsUseCase: FilterCounterpartiesWithExecutorsUseCase,
    private val getAvailableExecutorsUseCase: GetAvailableExecutorsUseCase,
    private val getContractsUseCase: GetContractsUseCase,
    private val checkExecutorEditPermissionUseCase: CheckExecutorEditPermissionUseCase,
    private val getCurrentUserEntityUseCase: GetCurrentUserEntityUseCase,
    private val getDictionariesForNoteUseCase: GetDictionariesForNoteUseCase,
    private val deleteFileUseCase: DeleteFileUseCase,
    private val requestQueueRepository: RequestQueueRepository,
    private val noteService: NoteService,
    private val archiveNoteUseCase: ArchiveNoteUseCase,
    private val findDocumentUseCase: FindDocumentUseCase,
    private val downloadFileUseCase: DownloadFileUseCase,
    private val generateNoteDocumentUseCase: GenerateNoteDocumentUseCase,
    private val networkMonitor: NetworkMonitor,
    private val systemSettingsServiceKt: SystemSettingsServiceKt,
    private val stringProvider: StringProvider,
    private val organizationSession: OrganizationSession,
    private val savedStateHandle: SavedStateHandle,
    private val breadcrumbsUseCase: BreadcrumbsUseCase,
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    private var _hasNoteChangedExecutor = false
    private var forceNextSave = false
    private var saveDebounceJob: Job? = null

    // --- СОСТОЯНИЕ UI ---
    override val _uiState: MutableStateFlow<NoteUiState> = MutableStateFlow(NoteUiState())

    private val _breadcrumbs: Breadcrumbs? = savedStateHandle["breadcrumbs"]

    // Извлекаем аргументы из SavedStateHandle с проверкой на null
    private val _structureId: Int? = savedStateHandle.get<Int>("structureId") ?: savedStateHandle.get<Int>("rootStructureId")
    // When no note arrives in saved state, a blank note flagged is_new is used, and the init block
    // then creates it on the server outside the main pane.
    private var _currentNote: StructureNote = savedStateHandle.get<Parcelable>("note")?.let {
        Parcels.unwrap<StructureNote?>(it)
    } ?: StructureNote().apply { is_new = true }
    
    // Each absent flag here and below defaults to false.
    private val _hasNoteReplacedDocument: Boolean = savedStateHandle["hasNoteReplacedDocument"] ?: false
    private val _hasNoteReplacedPoints: Boolean = savedStateHandle["hasNoteReplacedPoints"] ?: false
    private val _isMainPane: Boolean = savedStateHandle["isMainPane"] ?: false
    
    private val gson = Gson()
    
    private val _projectId: Int? = savedStateHandle["projectId"]
    
    private val _documentId: Int? = savedStateHandle["documentId"]
    private val _documentTitle: String? = savedStateHandle["documentTitle"]

    // This must stay below _currentNote, because property initializers run in declaration order.
    // It keeps the title as it was at construction, and later reassignments of _currentNote do not
    // change it.
    private val initTitle = _currentNote.title ?: ""

    // Мьютексы для защиты от гонки потоков
    private val saveMutex = Mutex()
    private val attachMutex = Mutex()

    private var _isSystemReadOnly: Boolean = false

    init {
        // Saving starts disabled in the main pane and enabled everywhere else.
        updateState { it.copy(isSaveEnabled = !_isMainPane) }

        // This runs before the loaders below, so they read the enriched note, for example its
        // contractEntity for loadDictionary.
        if (_hasNoteReplacedPoints) enrichCurrentNoteFromRealm()

        loadLastNoteTitles()
        loadBreadCrumbs()
        loadNote()
        loadNtd()
        loadOrganizations()
        loadExecutors(true)
        loadDictionary(_currentNote.contractEntity)
        initRetentionData()
        loadHistory()
        getFavoriteStatus()
        loadDocument()
        updateToolbarActions()
        getUser()
        setTitle()
        refreshSystemReadOnlyBlock()

        if (systemSettingsServiceKt.isNovosel()) {
            loadNovoselOrganizations()
            // A null id or an id of 0 means no general contractor, so no users are loaded.
            _currentNote.generalContractor?.id?.takeIf { it != 0 }?.let { loadGeneralContractorUsers(it) }
        }

        // The two branches are exclusive. A new note with replaced points is only created here,
        // not saved. In the main pane neither the create nor the save runs.
        if (!_isMainPane && _currentNote.is_new) {
            viewModelScope.launch { createNoteOnServerIfNeeded() }
        } else if (!_isMainPane && _hasNoteReplacedPoints) {
            viewModelScope.launch { saveNote() }
        }

    }

    // Ordering follows declaration order, so reordering the TaskStatus constants changes this
    // value.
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
