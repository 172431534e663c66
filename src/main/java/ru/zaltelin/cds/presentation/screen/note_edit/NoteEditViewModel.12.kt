package ru.zaltelin.cds.presentation.screen.note_edit

import androidx.lifecycle.viewModelScope
import io.realm.Realm
import io.realm.RealmObject
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch
import ru.zaltelin.cds.entities.ContractEntity
import ru.zaltelin.cds.entities.structure.StructureExecutor
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteAudit
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.services.PermissionService
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getNoteExecutorRequiredImage

class NoteEditViewModel(
    val projectStructureRepository: ProjectStructureRepository,
    private val permissionService: PermissionService,
    private val stringProvider: StringProvider,
) : BaseViewModel<NoteUiState, NoteEditSideEffect>(
    initialState = NoteUiState()
) {

    /**
     * loadExecutors reads this, so it must be set before that call or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _currentNote: StructureNote
    private var _projectId: Int? = null

    companion object

    private fun loadWorkTypes(dictionaryId: Int) {
        viewModelScope.launch {
            val result = execute { fetchWorkTypes(dictionaryId) }
            result.onSuccess { list ->
                updateState { state ->
                    state.updateSelection { it.copy(workTypes = list) }
                }
            }
            result.onFailure { e ->
                updateState { state -> state.copy(error = StateError.fromMessage(e.message ?: "")) }
            }
        }
    }

    private fun loadDictionary(contract: ContractEntity) {
        viewModelScope.launch {
            val result = execute { fetchDictionary(contract) }
            result.onSuccess { list ->
                updateState { state ->
                    state.updateSelection {
                        it.copy(
                            dictionary = list
                        )
                    }
                }
            }
        }
    }

    private fun loadNtd() {
        viewModelScope.launch {
            val result = execute { fetchNtd() }
            result.onSuccess { ntd ->
                updateState { state ->
                    state.updateContent { it.copy(ntds = ntd) }
                }
            }.onFailure { e ->
                // Ошибку загрузки НТД только логируем
                SentryLogcatAdapter.e("NoteEditViewModel", e.message ?: "loadNtd error")
            }
        }
    }

    private fun loadOrganizations() {
        viewModelScope.launch {
            // Organizations are not loaded until a project id is known.
            val projectId = _projectId ?: return@launch
            val result = execute { fetchOrganizations(projectId) }
            result.onSuccess { list ->
                updateState { state ->
                    state.updateSelection { it.copy(organizations = list) }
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
        viewModelScope.launch {
            // Without a project id, a structure or an executor list, loading stops silently and
            // the state is left as it was.
            val projectId = _projectId ?: return@launch
            val structure = projectStructureRepository.getStructure(projectId) ?: return@launch
            val organizationList = structure.executors ?: return@launch
            // A null organization id is passed on as is.
            val organizationId = _currentNote.executorOrganization?.id

            val result = execute { fetchExecutors(organizationId, organizationList, this@NoteEditViewModel) }
            result.onSuccess { executors ->
                val detached = detachExecutors(executors)
                // The state receives detached copies, never the managed Realm objects returned by
                // the fetch.
                updateState { state ->
                    state.updateSelection { it.copy(executors = detached) }.updateLists { it.copy(supervisors = structure.auditors.map {
                        StructureNoteAudit(
                                id = it.id,
                                fullname = it.fullname,
                                sector = it.sector,
                                organization = it.organization
                        )
                    }) }
                }
                // Авто-назначение единственного исполнителя, если исполнителя можно редактировать
                if (autoAssignSingle && detached.size == 1 && get_uiState().value.uiControl.canEditExecutor) {
                    val only = detached.first()
                    // Only assign when the single executor differs from the current one, so
                    // reopening with the same executor changes nothing.
                    if (_currentNote.executor?.id != only.id) {
                        val hasNoteFiles = _currentNote.noteFiles.isNullOrEmpty().not()
                        val noteFilesRequired = permissionService.hasAccess("note.files.required")
                        // If the permission requires files and the note has none, the executor
                        // stays unchanged and a snackbar is shown instead.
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
        if (executors.isEmpty()) return emptyList()
        // Managed objects that are no longer valid fall into neither list, so they are left out of
        // the result.
        val alreadyDetached = executors.filterNot { RealmObject.isManaged(it) }
        val managed = executors.filter { RealmObject.isManaged(it) && RealmObject.isValid(it) }
        return if (managed.isEmpty()) alreadyDetached
        else {
            // copyFromRealm needs an open instance. The finally block closes it even if copying
            // throws.
            val realm = Realm.getDefaultInstance()
            try {
                // Copies of managed executors come first and unmanaged ones after, so the input
                // order is not kept. The copies stay readable after the Realm is closed.
                realm.copyFromRealm(managed) + alreadyDetached
            } finally {
                realm.close()
            }
        }
    }

}
