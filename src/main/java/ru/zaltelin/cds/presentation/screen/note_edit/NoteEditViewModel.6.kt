package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.zaltelin.cds.entities.ContractEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorFactory
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorOrganizationFactory
import ru.zaltelin.cds.presentation.UISideEffects
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getNoPermissionsAction
import ru.zaltelin.cds.utils.getNoteImageRequired
import ru.zaltelin.cds.utils.getSelectAuditError

/**
 * Screen state for editing one structure note. Edits go into the note's ...Update fields and the
 * UI state together, then are persisted through saveNote or scheduleSave.
 */
@HiltViewModel
class NoteEditViewModel @Inject constructor(
    private val generalRepository: GeneralRepository,
    private val userRepository: UserRepository,
    private val authPreferences: AuthPreferences,
    private val stringProvider: StringProvider,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so every
     * intent that touches the note depends on it having been set first.
     */
    private lateinit var _currentNote: StructureNote
    /**
     * Set only when an executor is picked in changeResponsible. Clearing the executor leaves it
     * unchanged.
     */
    private var _hasNoteChangedExecutor = false
    private val initTitle: String = ""
    private var _selectedIssueId: Int? = null
    private var _selectedRoleId: Int? = null
    private var _selectedOrganizationId: Int? = null
    private var _selectedContractId: Int? = null
    private var _selectedExecutorId: Int? = null
    private var _issueParentNoteLocalId: String? = null

    init {
        _hasOnNoteChanged = true
    }

    override fun getMappers() = StructureNoteUIStateMapper
    override fun getExistingState(): NoteUiState? = uiState.value

    /**
     * A value of -1 in a nav argument means "none" and becomes null. For example, rawIssueId -1
     * gives null and 7 stays 7.
     */
    fun initWithNavArgs(rawIssueId: Int?, rawRoleId: Int?, rawOrganizationId: Int?, parentNoteLocalId: String?) {
        _selectedIssueId = rawIssueId?.takeIf { it != -1 }
        _selectedRoleId = rawRoleId?.takeIf { it != -1 }
        _selectedOrganizationId = rawOrganizationId?.takeIf { it != -1 }
        _issueParentNoteLocalId = rawOrganizationId?.takeIf { savedStateHandle.selectedOrganizationId == null && it != null }
            ?.takeIf { it == null }
            ?.takeIf { savedStateHandle.parentNoteId.isNullOrEmpty() }
            ?: rawOrganizationId?.toString()?.takeIf { savedStateHandle.parentNoteId.isNullOrEmpty() }

        // Parent resolution order: the saved-state parentNoteId first, then the nav argument, then
        // the organization id as text.
        val parentNote = savedStateHandle.parentNoteId
            ?: parentNoteLocalId
            ?: rawOrganizationId?.toString()

        // The local id is allocated before loadData. addNewImageById dereferences it with !! to
        // build image paths.
        _noteLocalId = ImageStorageManager.allocateNoteLocalId(parentNote)
        loadData()
    }

    override fun onAction(intent: NoteUiIntent) {
        setReadyState()

        when (intent) {

            is NoteUiIntent.OnOrganizationChanged -> changeOrganization(intent.organizationId)

            is NoteUiIntent.OnOrderChanged -> changeOrder(intent.sectionId)

            is NoteUiIntent.OnResponsibleChanged -> changeResponsible(intent.executorId)

            is NoteUiIntent.OnTitleChanged -> {
                _editTitle.value = intent.title
                _currentNote.titleUpdate = intent.title
                scheduleSave()
            }

            is NoteUiIntent.OnDescriptionChanged -> {
                _editDescription.value = intent.description
                _currentNote.descriptionUpdate = intent.description
                scheduleSave()
            }

            is NoteUiIntent.OnCorrectiveActionChanged -> {
                currentNote.correctiveActionUpdate = intent.action
                scheduleSave()
            }

            is NoteUiIntent.OnContractChanged -> {
                // A pending contract update takes priority over the stored contract. A missing
                // contract compares as "", so an empty text on a note without a contract changes
                // nothing.
                val current = currentNote.contractEntityUpdate ?: currentNote.contractEntity
                if (intent.text != (current?.text ?: "")) {
                    // With no contract yet, a blank ContractEntity is created to carry the text.
                    val updated = (current ?: ContractEntity()).copy(text = intent.text)
                    currentNote.contractEntityUpdate = updated
                    loadDictionary(updated)
                    scheduleSave()
                }
            }

            is NoteUiIntent.OnFiltersChanged -> {
                _filterRole.value = intent.role
                _filterCategory.value = intent.category
                scheduleSave()
            }

            is NoteUiIntent.OnSaveClicked -> {
                hasOnNoteChanged = true
                viewModelScope.launch {
                    updateState { copy(isLoading = true) }
                    // Button actions are applied before saving, and the UI is refreshed only when
                    // saveOnly reports success.
                    applySaveButtonActions()
                    val saved = saveOnly()
                    if (saved) refreshUiAfterSavedNote()
                }
            }

            is NoteUiIntent.OnAcceptClicked -> {
                acceptNote()
            }

            is NoteUiIntent.OnRejectClicked -> {
                rejectNote(intent.reason)
            }

            is NoteUiIntent.OnAddPhotoClicked -> {
                // The user id is checked first, so a missing user always gets the no-permissions
                // message whatever canEdit says.
                if (authPreferences.userId == null) {
                    emitEffect(UISideEffects.ShowSnackbar(getNoPermissionsAction(stringProvider), false))
                    return
                }

                // The first failing condition picks the message. The final branch reports lack of
                // photo capacity.
                if (_uiState.value.uiControl.canEdit && haveFreeCapacityForPhoto) {
                    onAddPhotoClicked()
                } else if (uiState.value.uiControl.canAddPhoto.not()) {
                    emitEffect(UISideEffects.ShowSnackbar(getNoPermissionsAction(stringProvider), false))
                } else {
                    emitEffect(UISideEffects.ShowSnackbar(getNoNotePhotoCapacityMessage(stringProvider), false))
                }
            }

            is NoteUiIntent.OnDeletePhotoClicked -> {
                onPhotoDeleteClicked(intent.imageId)
            }

            is NoteUiIntent.OnMarkDocToElimineteClicked -> markDocToEliminete()

            is NoteUiIntent.OnToElimineteSubmitted -> {
                hasOnNoteChanged = true
                viewModelScope.launch {
                    updateState { copy(isLoading = true) }
                    val saved = saveOnly()
                    if (saved) refreshUiAfterSavedNote()
                }
            }

            is NoteUiIntent.OnEliminatedClicked -> markDocEliminated()

            is NoteUiIntent.OnEliminatedSubmitted -> {
                hasOnNoteChanged = true
                viewModelScope.launch {
                    updateState { copy(isLoading = true) }
                    applySaveButtonActions()
                    val saved = saveOnly()
                    if (saved) {
                        refreshUiAfterSavedNote()
                        // Closing happens only after a successful save, 300 ms after the UI
                        // refresh.
                        delay(300L)
                        closeCurrentNote()
                    }
                }
            }

            is NoteUiIntent.OnSelectAllChanged -> {
                changeOrganization(null)
            }

            is NoteUiIntent.OnOrganizationDropdownToggled -> toggleOrganizationDropdown(!uiState.value.isOrganizationDropdownExpanded)

            is NoteUiIntent.OnOrderDropdownToggled -> toggleOrderDropdown(!uiState.value.isSectionDropdownExpanded)

            is NoteUiIntent.OnExecutorDropdownToggled -> toggleExecutorDropdown(!uiState.value.isExecutorDropdownExpanded)

            is NoteUiIntent.OnUpdateNote -> refreshInLocalDbOnly()



            is NoteUiIntent.OnSendMessageClicked -> {
                _editorLocked = intent.messageField
            }

            is NoteUiIntent.OnNotAcceptClicked -> {
                rejectNote()
            }

            is NoteUiIntent.OnNavigateToSign -> {
                sign(intent.signature)
            }

            is NoteUiIntent.OnOpenSignDialog -> {
                // Both a missing user and a missing canSign show the same no-permissions message.
                if (authPreferences.userId == null) {
                    emitEffect(UISideEffects.ShowSnackbar(getNoPermissionsAction(stringProvider), false))
                } else if (_uiState.value.uiControl.canSign) {
                    emitEffect(SideEffect.NavigateToSign(noteLocalId = currentNote.localId))
                } else {
                    emitEffect(UISideEffects.ShowSnackbar(getNoPermissionsAction(stringProvider), false))
                }
            }

            is NoteUiIntent.OnOrganizationSingleSelect -> {
                changeOrganization(intent.organizationId)
            }

            is NoteUiIntent.OnExecutorSelected -> {
                changeResponsible(intent.executorId)
            }

            is NoteUiIntent.OnOrderSingleSelect -> {
                changeOrder(intent.sectionId)
            }

            is NoteUiIntent.OnOpenExecutorPickerClicked -> openExecutorPicker(intent.sectionId)

        }
    }

    /**
     * Before either branch, the contract and executor updates and the shown order and executor are
     * cleared. A changed or cleared organization therefore never keeps the previous order or
     * executor.
     */
    private fun changeOrganization(organizationId: Int?) {
        if (_uiState.value.uiControl.canEditCounterparty.not()) return

        val current = _currentNote
        current.contractEntityUpdate = null
        current.executorUpdate = null
        updateState {
            copy(
                relations = relations.copy(executorId = null, executorName = null, orderId = null, orderName = null)
            )
        }

        // Null clears the organization: isCounterparty becomes 0, and executors reload without
        // auto-assigning a single entry.
        if (organizationId == null) {
            current.executorOrganizationUpdate = null
            current.isCounterparty = 0
            updateState {
                val ui = selection.copy(selectedOrganizationIds = emptyList(), contracts = emptyList())
                copy(
                    relations = relations.copy(organizationId = null, organizationName = null),
                    selection = ui
                )
            }
            loadDictionary(current.contractEntity)
            loadContracts()
            loadExecutors(autoAssignSingle = false)
            warnIfAuditsMissing()
            refreshNoteDerivedState()
            saveNote()
            return
        }

        // An id not found in counterpartyOrganizations returns here. The contract and executor
        // have already been cleared above, and no save is made.
        val selectedOrganization =
            _uiState.value.selection.counterpartyOrganizations.firstOrNull { it.id == organizationId } ?: return

        current.executorOrganizationUpdate =
            StructureNoteExecutorOrganizationFactory.counterpartyToStructure(selectedOrganization)
        // 1 marks a counterparty organization. The null branch sets 0.
        current.isCounterparty = 1

        updateState {
            val nextSelection = selection.copy(selectedOrganizationIds = emptyList(), contracts = emptyList())
            copy(
                relations = relations.copy(organizationName = selectedOrganization.title, organizationId = organizationId),
                selection = nextSelection
            )
        }

        loadContracts()
        loadExecutors()
        warnIfAuditsMissing()
        refreshNoteDerivedState()
        saveNote()
    }

    private fun refreshNoteDerivedState() {
        updateToolbarActions()
        initAcceptRejectVisibility()
        setTitle()
        loadPermissions()
    }

    /**
     * Shows a snackbar only. The organization change still goes ahead.
     */
    private fun warnIfAuditsMissing() {
        if (_currentNote.noteAudits.isNullOrEmpty()) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getSelectAuditError(stringProvider)))
        }
    }

    /**
     * Null clears the pending contract, leaving the stored contractEntity in effect. An id missing
     * from selection.contracts changes nothing.
     */
    private fun changeOrder(contractId: Int?) {
        if (_uiState.value.uiControl.canEditCounterparty.not()) return
        if (contractId == null) {
            _currentNote.contractEntityUpdate = null
            updateState {
                copy(
                    relations = relations.copy(
                        orderId = null,
                        orderName = null
                    )
                )
            }
            loadDictionary(_currentNote.contractEntity)
            saveNote()
            return
        }

        val selected = _uiState.value.selection.contracts.find { it.id == contractId } ?: return
        _currentNote.contractEntityUpdate = selected
        updateState {
            copy(
                relations = relations.copy(
                    orderId = contractId,
                    orderName = selected.title
                )
            )
        }
        loadDictionary(_currentNote.contractEntity)
        saveNote()
    }

    /**
     * canOpenExecutorPicker shows its own snackbar when it refuses, so this returns without one.
     */
    private fun changeResponsible(executorId: Int?) {
        if (canOpenExecutorPicker().not()) return

        if (executorId == null) {
            _currentNote.executorUpdate = null
            updateState {
                copy(
                    relations = relations.copy(
                        executorId = null,
                        executorName = null,
                        executorOrganizationId = null
                    )
                )
            }
            // Clearing the executor refreshes the toolbar, visibility, title and permissions, the
            // same as selecting one.
            refreshNoteDerivedState()
            saveNote()
            return
        }

        val selected = _uiState.value.selection.executors.find { it.id == executorId } ?: return
        _currentNote.executorUpdate = StructureNoteExecutorFactory.executorToStructureData(selected)
        _hasNoteChangedExecutor = true

        updateState {
            copy(
                relations = relations.copy(
                    executorId = executorId,
                    executorName = selected.fullname,
                    executorOrganizationId = selected.organization
                )
            )
        }

        refreshNoteDerivedState()
        saveNote()
    }

    /**
     * Closing is always allowed. Only opening needs canEditCounterparty.
     */
    private fun toggleOrganizationDropdown(isExpanded: Boolean) {
        if (isExpanded && !_uiState.value.uiControl.canEditCounterparty) return
        updateState {
            copy(
                isOrganizationDropdownExpanded = isExpanded
            )
        }
    }

    private fun toggleOrderDropdown(isExpanded: Boolean) {
        if (isExpanded && !_uiState.value.uiControl.canEditCounterparty) return
        updateState {
            copy(
                isSectionDropdownExpanded = isExpanded
            )
        }
    }

    private fun toggleExecutorDropdown(isExpanded: Boolean) {
        // Only opening runs the executor permission and photo checks. Closing never does.
        if (isExpanded && !canOpenExecutorPicker()) return
        updateState {
            copy(
                isExecutorDropdownExpanded = isExpanded
            )
        }
    }

    /**
     * The section is applied as the order before the dropdown opens. If changeOrder's own
     * counterparty check fails, the dropdown still opens.
     */
    private fun openExecutorPicker(sectionId: Int?) {
        if (canOpenExecutorPicker().not()) return

        changeOrder(contractId = sectionId)
        toggleExecutorDropdown(isExpanded = true)
    }

    /**
     * The first check needs both a user entity and canEditExecutor. The second applies only when a
     * photo is required: a null noteFiles list, or one holding only nulls, fails it. Each refusal
     * sends its own snackbar.
     */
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

    /**
     * Only the first id is used. An empty list changes nothing.
     */
    fun onOrganizationMultiSelect(ids: List<Int>) {
        ids.firstOrNull()?.let { changeOrganization(it) }
    }

    fun onOrderMultiSelect(ids: List<Int>) {
        updateState { copy(isLoading = false) }
        ids.firstOrNull()?.let { changeOrder(it) }
    }

    fun onExecutorMultiSelect(ids: List<Int>) {
        updateState { copy(isLoading = false) }
        ids.firstOrNull()?.let { changeResponsible(it) }
    }

    fun onResponsibleMultiSelect(ids: List<Int>) {
        updateState { copy(isLoading = false) }
        onResponsibleChanged(ids.firstOrNull { it == 0 })
    }

    fun onOrderSingleSelect(id: Int?) {
        updateState { copy(isLoading = false) }
        changeOrder(id)
    }

    fun onResponsibleSingleSelect(id: Int?) {
        onResponsibleChanged(id)
    }

    fun onFiltersChanged(role: ConstructionRole?, category: ConstructionCategory?) {
        _filterRole.value.set(role)
        _filterCategory.value.set(category)
        scheduleSave()
    }

    /**
     * A soft delete: isDeleted and isDeletedUpdate are set to 1 and the note is kept. A note
     * without a parent sends its own changes. A child note sends changes for its root id.
     */
    fun onDelete() {
        var needDeleteNote = false
        val currentNote = currentNote ?: return
        currentNote.isDeleted = 1
        currentNote.isDeletedUpdate = 1
        if (currentNote.parentNoteId == null) {
            needDeleteNote = true
        }
        updateState {
            copy(
                isUpdateNote = true,
                uiControl = uiControl.copy(
                    isCanOpenDeleteDialog = false
                )
            )
        }
        // Steps run on the io dispatcher in this order: save, force a pending sync, reload, send.
        // The reloaded note replaces _currentNote only when it is non-null.
        viewModelScope.launch(AppDispatchers.io) {
            generalRepository.saveNoteToDb(currentNote, _noteLocalId)
            curretLocalDataSource.forcePendingSync(currentNote.id)
            generalRepository.loadNoteFromDb(_localId = currentNote.id, needDispatch = true).also {
                it?.let { note ->
                    _currentNote = note
                }
            }
            if (needDeleteNote) {
                generalRepository.sendNoteChanges(currentNote)
            } else {
                val rootId = currentNote.parentNoteId ?: currentNote.id
                generalRepository.sendParentNoteChanges(rootId)
            }
        }
    }

    /**
     * The user id must parse as an Int. For example, "abc" gives null and signing is refused.
     */
    private fun sign(signature: String) {
        val userId = authPreferences.userId?.toIntOrNull()
        if (userId == null) {
            emitEffect(UISideEffects.ShowSnackbar(getNotSignSnackBar(stringProvider), false))
            return
        }
        val note = _currentNote ?: return
        // First gate: canSign, plus either an audit entry for this user or an executor entry for
        // this user with executorAccepted == 1.
        val canSignNow =
            _uiState.value.uiControl.canSign &&
                    ((note.noteAudits?.any { it.userId == userId } == true) ||
                            ((note.noteExecutors?.any { it.executorId == userId } == true) && note.executorAccepted == 1))
        if (!canSignNow) {
            emitEffect(UISideEffects.ShowSnackbar(getNotSignSnackBar(stringProvider), false))
            return
        }

        // Only auditors can actually sign. An accepted executor who passed the gate above is still
        // refused here.
        val isAudit = note.noteAudits?.any { it?.userId == userId } == true
        if (!isAudit) {
            emitEffect(UISideEffects.ShowSnackbar(getNotSignSnackBar(stringProvider), false))
            return
        }

        note.signature = signature
        note.signatureUpdate = signature
        // Signing also marks the executor as accepted, whatever the value was before.
        note.executorAccepted = 1

        updateState {
            copy(
                isUpdateNote = true,
                relations = relations.copy(executorRole = StructureNoteMainManagerFactory.getMainManager(note))
            )
        }

        viewModelScope.launch(AppDispatchers.io) {
            generalRepository.saveNoteToDb(note, _noteLocalId)
            curretLocalDataSource.forcePendingSync(note.id)
            _currentNote = generalRepository.loadNoteFromDb(_localId = note.id, needDispatch = true)
            generalRepository.sendNoteChanges(note)
        }
    }

    /**
     * The user must be logged in and allowed to edit, and the file must exist with a fileMark that
     * parses as true. String.toBoolean accepts only "true", ignoring case. Any other value returns
     * silently.
     */
    private fun addNewImageById(imageId: String, isPhotoOnly: Boolean = false) {
        if (!authPreferences.isLoggedIn.value) return
        if (_uiState.value.uiControl.canEdit.not()) return

        val file = _currentNote.noteFiles?.firstOrNull { it?.id == imageId } ?: return
        val fileMark = file.fileMark?.toBoolean() ?: return
        if (fileMark.not()) return
        if (canAddPhotoAt(note = _currentNote, fileMark = fileMark).not()) {
            emitEffect(UISideEffects.ShowSnackbar(getMaxNotePhotoInScopeMessage(stringProvider), false))
            return
        }

        var filePath = ImageStorageManager.getNoteImagesFile(_noteLocalId!!, imageId)
        // The watermark flag is passed only when AppSettings.showStampOnPhoto is on. Otherwise
        // null is passed.
        ImageStorageManager.setIsWaterMark(isDefectPhoto = if (AppSettings.showStampOnPhoto) fileMark else null)
        CameraHelper.setupData(filePath, imageId, fileMark, isPhotoOnly) {
            imageId.let {
                viewModelScope.launch(AppDispatchers.io) {
                    everImageViewModel.sync(
                        local = filePath,
                        localFilePath = it,
                        scopeOverride = LocalImageScope.NOTE
                    )
                    // The temporary images folder is removed only after the sync inside the camera
                    // callback finishes.
                    ImageStorageManager.deleteTemporaryNoteImagesFolder(_noteLocalId)
                }
            }
        }
    }

    /**
     * Applies only when the contract text is shown and the note is editable.
     */
    private fun changeContractText(contractText: String) {
        if (!_uiState.value.uiControl.showContractText) return
        if (!_uiState.value.uiControl.canEdit) return
        _currentNote.contractTextUpdate = contractText
        updateState {
            copy(
                content = content.copy(editContractText = contractText)
            )
        }
        scheduleSave()
    }

    /**
     * Returns a fresh ArrayList, so callers can modify it without affecting what is stored in
     * savedStateHandle.
     */
    fun snapshotLastNoteTitles(): List<LastNoteTitle> =
        ArrayList(readLastNoteTitlesFromHandle() ?: emptyList<LastNoteTitle>())

    private fun readLastNoteTitlesFromHandle(): List<LastNoteTitle>? =
        savedStateHandle["lastNoteTitles"]

    private fun writeLastNoteTitles(list: List<LastNoteTitle>) {
        // Stores a copy, so later changes to the caller's list do not reach the handle.
        savedStateHandle["lastNoteTitles"] = ArrayList(list)
    }

    private fun loadLastNoteTitles(){
        val list = readLastNoteTitlesFromHandle() ?: return
        updateState { copy(lists = lists.copy(lastNoteTitles = list)) }
    }

    /**
     * Picking a stored entry replaces both title and description, and a null description is
     * applied as-is.
     */
    private fun selectLastNoteTitle(title: String, description: String?) {
        if (!_uiState.value.uiControl.canEdit) return

        _currentNote.titleUpdate = title
        _currentNote.descriptionUpdate = description
        updateState {
            copy(
                content = content.copy(
                    editTitle = title,
                    title = title,
                    description = description
                )
            )
        }
        saveNote()
    }

    /**
     * Prefers the edited title and falls back to the stored title. Blank candidates are skipped
     * and the result is trimmed. For example, editTitle "  " with stored " Crack " gives "Crack".
     */
    private fun rememberLastNoteTitle() {
        val titleToRemember = sequenceOf(_uiState.value.content.editTitle, _currentNote.title.orEmpty())
            .firstOrNull { it.isNotBlank() }
            ?.trim()
            .orEmpty()
        if (titleToRemember.isEmpty()) return

        val initialTitle = initTitle.trim()
        if (titleToRemember == initialTitle) return

        // The description is chosen the same way and becomes "" when both candidates are blank.
        val descriptionToRemember = sequenceOf(_uiState.value.content.description, _currentNote.description.orEmpty())
            .firstOrNull { it.isNotBlank() }
            ?.trim()
            .orEmpty()

        val entry = LastNoteTitle(
            title =titleToRemember,
            description = descriptionToRemember
        )
        val current = ArrayList(readLastNoteTitlesFromHandle() ?: emptyList<LastNoteTitle>())
        // Entries match on the exact trimmed title. A match is replaced in place with the new
        // description, so the list does not grow. For example, five entries plus a new title drop
        // the oldest entry.
        val existingIndex = current.indexOfFirst { it.title == titleToRemember }
        val next = if (existingIndex >= 0) {
            current[existingIndex] = entry
            current
        } else {
            // Only the five most recent titles are kept
            (current + entry).takeLast(5)
        }
        writeLastNoteTitles(next)
        // Re-reads the handle so the UI shows the list just written.
        loadLastNoteTitles()
    }

    /**
     * These draft updaters, unlike the intent handlers, never schedule a save. The ...Update field
     * is written only when the value differs from the stored one.
     */
    private fun updateTitleDraft(title: String) {
        if (!_uiState.value.uiControl.canEdit) return
        if (_currentNote.title != title) {
            _currentNote.titleUpdate = title
        }
        updateState {
            copy(
                content = content.copy(
                    editTitle = title,
                    title = title
                )
            )
        }
    }

    private fun updateDescriptionDraft(description: String) {
        if (!_uiState.value.uiControl.canEdit) return
        if (_currentNote.description != description) {
            _currentNote.descriptionUpdate = description
        }
        updateState {
            copy(
                content = content.copy(
                    description = description
                )
            )
        }
    }

    private fun updateCorrectiveActionDraft(action: String) {
        if (!_uiState.value.uiControl.canEditCorrectiveAction) return
        if (_currentNote.correctiveAction != action) {
            _currentNote.correctiveActionUpdate = action
        }
        updateState {
            copy(
                content = content.copy(editCorrectiveAction = action)
            )
        }
    }

}
