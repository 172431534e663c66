package ru.zaltelin.cds.presentation.screen.note_edit

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import io.realm.RealmList
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.parceler.Parcels
import ru.zaltelin.cds.entities.OrganizationEntity
import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteExecutor
import ru.zaltelin.cds.entities.structure.StructureNoteExecutorOrganizationEntity
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.factories.organizations.OrganizationUserFactory
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.services.ProjectService
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getNoPermissionsAction

/**
 * ViewModel для экрана редактирования примечания.
 */
class NoteEditViewModel : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    // --- State management ---
    private val _savedStateHandle: SavedStateHandle
    private val _structureId: Int?
    private val _projectId: Int?

    // --- Repositories ---
    private val projectStructureRepository: ProjectStructureRepository
    private val projectService: ProjectService
    private val stringProvider: StringProvider
    private val gson: Gson

    /**
     * Must be set before any method here reads it; an earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _currentNote: StructureNote
    private var _isSystemReadOnly = false

    private fun syncNoteFiles(files: List<StructureNoteFile>) {
        // Duplicates are removed before the Realm list is built, so the stored note and the UI
        // show the same files.
        val unique = dedupeNoteFilesLocal(files)
        val rl = RealmList<StructureNoteFile>()
        unique.forEach { rl.add(it) }
        _currentNote.noteFiles = rl

        updateState {
            it.copy(note = _currentNote).updateLists { list ->
                list.copy(currentNoteFiles = unique)
            }
        }
    }

    /**
     * Returns null when the key is absent; otherwise unwraps the Parceler-wrapped value.
     */
    fun <T> SavedStateHandle.getParcelableUnwrapped(key: String): T? =
        get<Parcelable>(key)?.let { Parcels.unwrap<T>(it) }

    private fun formatDateCreated(note: StructureNote): String {
        // No creation date, or a formatting error, gives an empty string.
        val date = note.date_created ?: return ""
        return try {
            // Month abbreviations follow the device's default locale.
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
        val pid = _projectId ?: return
        // Falls back to the note's own structure id, with 0 treated as no id; without either, the
        // read-only flag keeps its previous value.
        val sid = _structureId
            ?: _currentNote.structure_id.takeIf { it != 0 }
            ?: return

        // If the project structure is missing, nothing changes and the flag keeps its previous
        // value.
        val structure = projectStructureRepository.getStructure(pid) ?: return
        val currentStructure = projectService.findByStructureId(structure, sid)

        viewModelScope.launch {
            // A failed project lookup counts as not deleted, so an error never locks the screen by
            // itself.
            val projectDeleted = try {
                withContext(Dispatchers.IO) {
                    findProject(pid)?.deleted_at != null
                }
            } catch (e: Exception) {
                false
            }
            val structureDeleted = currentStructure?.deleted_at != null

            // Only project or structure deletion sets this; the organization plays no part.
            _isSystemReadOnly = projectDeleted || structureDeleted

            // Permissions are recomputed only once a user is loaded, so the new read-only flag
            // takes effect.
            if (uiState.value.userEntity != null) {
                loadPermissions()
            }
        }
    }

    /**
     * Загружает список организаций.
     */
    private fun loadNovoselOrganizations() {
        viewModelScope.launch {
            execute {
                loadNovoselOrganizationsList()
            }.onSuccess { organizations ->
                updateState { state ->
                    state.updateSelection { 
                        it.copy(organizationEntities = organizations) 
                    }
                }
            }
        }
    }

    /**
     * Загружает пользователей (исполнителей) для выбранной организации.
     */
    private fun loadGeneralContractorUsers(organizationId: Int) {
        viewModelScope.launch {
            execute {
                loadGeneralContractorUsersRemote(organizationId)
            }.onSuccess { result ->
                if (result.isSuccess()) {
                    val list = OrganizationUserFactory.createFromJson(result.getData())
                    updateState { state ->
                        state.updateSelection { it.copy(organizationUserEntities = list) }
                    }
                }
            }
        }
    }

    // --- Dialog request helpers ---

    private fun requestGeneralContractorPicker() {
        if (!_uiState.value.uiControl.canEditGeneralContractor) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoPermissionsAction(stringProvider)))
            return
        }
        val orgs = _uiState.value.selection.organizationEntities
        // An empty organization list gets the same no-permissions message as a missing right.
        if (orgs.isEmpty()) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoPermissionsAction(stringProvider)))
            return
        }
        // -1 means nothing is preselected in the picker.
        val currentId = _currentNote.generalContractor?.id ?: -1
        val json = gson.toJson(orgs)
        
        sendEffect(NoteEditSideEffect.OpenGeneralContractorPicker(json, currentId))
    }

    private fun requestGeneralContractorExecutorPicker() {
        if (!_uiState.value.uiControl.canEditGeneralContractor) {
            sendEffect(NoteEditSideEffect.ShowSnackbar(getNoPermissionsAction(stringProvider)))
            return
        }
        // With no contractor chosen or no users loaded, the executor picker does not open and no
        // message is shown.
        if (_currentNote.generalContractor == null || _uiState.value.selection.organizationUserEntities.isEmpty()) {
            return
        }
        // -1 means nothing is preselected in the picker.
        val currentId = _currentNote.generalContractorExecutor?.id ?: -1
        val json = gson.toJson(_uiState.value.selection.organizationUserEntities)
        
        sendEffect(NoteEditSideEffect.OpenGeneralContractorExecutorPicker(json, currentId))
    }

    private fun applyGeneralContractorSelection(selectedOptionJson: String?) {
        if (!_uiState.value.uiControl.canEditGeneralContractor) return
        val newOrg = if (selectedOptionJson != null) gson.fromJson(selectedOptionJson, OrganizationEntity::class.java) else null
        
        // Clearing the contractor also clears its executor and the loaded user list, because an
        // executor is only picked from the current contractor's users.
        if (newOrg == null) {
            _currentNote.generalContractorUpdate = null
            _currentNote.generalContractorExecutorUpdate = null
            updateState { it.updateRelations { rel -> 
                rel.copy(
                    generalContractorName = null,
                    generalContractorExecutorName = null
                ) 
            }.updateSelection { 
                it.copy(organizationUserEntities = emptyList()) 
            } }
        } else {
            val oldId = _currentNote.generalContractor?.id
            _currentNote.generalContractorUpdate = StructureNoteExecutorOrganizationEntity(
                newOrg.id,
                newOrg.title
            )
            // A missing or different previous contractor drops the chosen executor and reloads
            // users for the new one; choosing the same contractor again keeps the executor.
            if (oldId == null || oldId != newOrg.id) {
                _currentNote.generalContractorExecutorUpdate = null
                loadGeneralContractorUsers(newOrg.id)
            }
            updateState { state ->
                state.updateRelations { rel ->
                    rel.copy(
                        generalContractorName = newOrg.title,
                        generalContractorExecutorName = if (oldId == null || oldId != newOrg.id) null else state.relations.generalContractorExecutorName
                    )
                }
            }
        }
        // Every change is saved at once, including clearing the contractor.
        saveNote()
    }

    private fun applyGeneralContractorExecutorSelection(selectedOptionJson: String?) {
        if (!_uiState.value.uiControl.canEditGeneralContractor) return
        val newExec = if (selectedOptionJson != null) gson.fromJson(selectedOptionJson, OrganizationUserEntity::class.java) else null
        
        if (newExec == null) {
            _currentNote.generalContractorExecutorUpdate = null
            updateState { it.updateRelations { rel -> rel.copy(generalContractorExecutorName = null) } }
        } else {
            _currentNote.generalContractorExecutorUpdate = StructureNoteExecutor(
                newExec.id,
                newExec.fullname
            )
            updateState { state ->
                state.updateRelations { rel -> rel.copy(generalContractorExecutorName = newExec.fullname) }
            }
        }
        // Every change is saved at once, including clearing the executor.
        saveNote()
    }

    companion object

}
