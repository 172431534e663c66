package ru.zaltelin.cds.presentation.screen.note_edit

import io.realm.Realm
import io.realm.RealmList
import kotlinx.coroutines.Job
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteAudit
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.entities.task.WorkTypeEntity
import ru.zaltelin.cds.factories.structure.StructureNoteDictionaryFactory
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class NoteEditViewModel : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    private lateinit var _currentNote: StructureNote
    private var saveDebounceJob: Job? = null

    private fun commitTitleField(persist: Boolean = true): Boolean {
        // Returning false keeps a read-only field from counting as changed in commitAllTextFields.
        if (!_uiState.value.uiControl.canEdit) return false
        val value = _uiState.value.content.editTitle.trim()
        // The note is marked only on a real difference, but the trimmed text is still written back
        // to the UI.
        if (_currentNote.title != value) {
            _currentNote.setTitleUpdate(value)
        }
        updateState { it.updateContent { copy(editTitle = value, title = value) } }
        return flushField("title", persist)
    }

    private fun commitDescriptionField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEdit) return false
        val value = _uiState.value.content.description.trim()
        if (_currentNote.description != value) {
            _currentNote.setDescriptionUpdate(value)
        }
        updateState { it.updateContent { copy(description = value) } }
        return flushField("description", persist)
    }

    private fun commitCorrectiveActionField(persist: Boolean = true): Boolean {
        if (!_uiState.value.uiControl.canEditCorrectiveAction) return false
        val value = _uiState.value.content.correctiveAction.trim()
        if (_currentNote.correctiveAction != value) {
            _currentNote.setCorrectiveActionUpdate(value)
        }
        updateState { it.updateContent { copy(correctiveAction = value) } }
        return flushField("correctiveAction", persist)
    }

    private fun flushField(apiName: String, persist: Boolean): Boolean {
        // A null changedFields counts as unchanged, so no save is made.
        val changed = _currentNote.changedFields?.contains(apiName) == true
        if (persist && changed) saveNote()
        return changed
    }

    private fun commitAllTextFields() {
        // Drop any pending debounced save so the single save below is the only one triggered by
        // this flush.
        saveDebounceJob?.cancel()
        saveDebounceJob = null
        // persist = false collects all changes first, so several edited fields cost one saveNote
        // call, not one each.
        var changed = commitTitleField(persist = false)
        // Each commit call sits left of `|| changed` so it runs every time; written the other way
        // round, short-circuiting would skip the rest once one field changed.
        changed = commitDescriptionField(persist = false) || changed
        changed = commitCorrectiveActionField(persist = false) || changed
        changed = commitInspectionIndexField(persist = false) || changed
        changed = commitInspectionNumberField(persist = false) || changed
        changed = commitInspectionLocationField(persist = false) || changed
        if (changed) saveNote()
    }

    internal fun applyNoteAfterSuccessfulSave(saved: StructureNote) {
        // Captured before `_currentNote` is replaced, because the saved copy may come back without
        // files or title.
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

        val safeFiles = _currentNote.noteFiles?.filterNotNull().orEmpty()

        updateState { state ->
            state.copy(
                noteId = _currentNote.id,
                currentNote = _currentNote,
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

    private fun enrichCurrentNoteFromRealm() {
        val id = _currentNote.id
        // An id of 0 or below has no stored row to read from, so there is nothing to enrich.
        if (id <= 0) return

        // Snapshot in-memory values before the lookup; blank ones are filled from storage,
        // position and document are restored after.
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

            // Position is reapplied unconditionally, while a document id of 0 is treated as unset
            // and not written.
            _currentNote.setpXUpdate(fallbackPx)
            _currentNote.setpYUpdate(fallbackPy)
            if (fallbackDocId != 0) {
                _currentNote.setDocumentIdUpdate(fallbackDocId)
            }
        }
    }

    private fun copyIdentityFromServer(fromServer: StructureNote) {
        // Same instance means nothing to merge; the checks below would only copy fields onto
        // themselves.
        if (fromServer === _currentNote) return
        // id and number are filled only while still 0, so a value already known locally is kept;
        // updated_at is taken whenever the server sends a non-blank one.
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

    private fun changeDictionary(dictionaryId: Int?) {
        // Only an explicit false blocks the change; a null canChangeDictionary allows it.
        if (!_uiState.value.uiControl.canEditCategory || _uiState.value.relations.canChangeDictionary == false) return
        if (dictionaryId == null) {
            _currentNote.setNoteDictionariesUpdate(null)
            _currentNote.clearWorkType()
            updateState {
                it.updateRelations { copy(dictionaryId = null, workTypeId = null, workTypeName = null, hasContracts = true) }
                    .updateSelection { copy(workTypes = emptyList()) }
            }
            loadContracts()
            saveNote()
            return
        }

        // An id missing from the loaded entities is ignored with no state change or save.
        val entity = _uiState.value.selection.dictionaryEntities.find { it.id == dictionaryId } ?: return
        val dictionaryData = StructureNoteDictionaryFactory.dictionaryEntitiesToStructureData(listOf(entity))
        if (_currentNote.noteDictionaries == null) _currentNote.setNoteDictionariesUpdate(RealmList())
        _currentNote.noteDictionaries.clear()
        _currentNote.noteDictionaries.addAll(dictionaryData)
        // The list is edited in place, so "categories" is marked changed explicitly.
        _currentNote.addChangedFields("categories")
        _currentNote.clearWorkType()

        updateState {
            it.updateRelations { copy(dictionaryId = dictionaryId, workTypeId = null, workTypeName = null, hasContracts = true) }
        }
        loadContracts()
        // Work types are reloaded only for a concrete dictionary; clearing one empties them
        // instead.
        loadWorkTypes(dictionaryId)
        saveNote()
    }

    private fun changeAttentionAuditors(auditors: List<StructureNoteAudit>) {
        if (!_uiState.value.uiControl.canEditAttention) return

        // Duplicates by id are dropped, keeping the first, and each auditor is rebuilt as a new
        // object.
        val uniqueAuditors = auditors
            .distinctBy { it.id }
            .map { StructureNoteAudit(it.id, it.fullname, it.sector, it.organization) }

        // An empty selection is stored as null, not as an empty list.
        if (uniqueAuditors.isEmpty()) _currentNote.setNoteAuditsUpdate(null)
        else {
            val realmList = RealmList<StructureNoteAudit>()
            realmList.addAll(uniqueAuditors.map { StructureNoteAudit(it.id, it.fullname, it.sector, it.organization) })
            _currentNote.setNoteAuditsUpdate(realmList)
        }
        updateState { it.updateSelection { copy(selectedAuditors = uniqueAuditors) } }
        saveNote()
    }

    private fun changeWorkType(workId: Int?, workTitle: String?) {
        if (!_uiState.value.uiControl.canEditWorkType) return
        if (workId == null) {
            _currentNote.setWorkTypeUpdate(null)
            updateState { it.updateRelations { copy(workTypeId = null, workTypeName = null, hasContracts = true) } }
            saveNote()
            return
        }
        _currentNote.setWorkTypeUpdate(WorkTypeEntity(workId, workTitle, 0))

        // Choosing a work type sets hasContracts to false; clearing it sets it back to true.
        updateState {
            it.updateRelations {
                copy(
                    workTypeId = workId,
                    workTypeName = workTitle,
                    hasContracts = false
                )
            }
        }
        saveNote()
    }

    private fun toggleDictionaryDropdown(isExpanded: Boolean) {
        updateState { it.copy(dictionaryDropdownExpanded = isExpanded) }
    }

    private fun toggleWorkTypeDropdown(isExpanded: Boolean) {
        // Collapsing is always allowed; only opening needs work-type edit rights.
        if (isExpanded && !_uiState.value.uiControl.canEditWorkType) return
        updateState { it.copy(workTypeDropdownExpanded = isExpanded) }
    }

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
}
