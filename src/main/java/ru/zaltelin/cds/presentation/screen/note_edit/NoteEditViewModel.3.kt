package ru.zaltelin.cds.presentation.screen.note_edit

import java.util.Date
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

// Holds the event dispatch that maps each NoteEvent to the handler that applies it
// to the note and its UI state.
class NoteEditViewModel : BaseViewModel<NoteUiState, NoteEditSideEffect>(NoteUiState()) {

    /**
     * Assigned outside this dispatch. The deadline and criticality branches read it, so either
     * event arriving before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var _currentNote: StructureNote

    /**
     * Single entry point for screen events. Most branches delegate to one handler; only the
     * deadline and criticality changes are applied inline here.
     */
    fun onEvent(event: NoteEvent) {
        when (event) {
            is NoteEvent.ChangeTaskStatus -> changeStatus(event)
            is NoteEvent.ChangeOrganization -> changeOrganization(event.organizationId)
            is NoteEvent.ChangeOrder -> changeOrder(event.contractId)
            is NoteEvent.ChangeResponsible -> changeResponsible(event.executorId)
            // A manual reload passes autoAssignSingle = false.
            NoteEvent.ReloadExecutors -> loadExecutors(autoAssignSingle = false)
            is NoteEvent.ToggleOrganizationDropdown -> toggleOrganizationDropdown(event.isExpanded)
            is NoteEvent.ToggleOrderDropdown -> toggleOrderDropdown(event.isExpanded)
            is NoteEvent.ToggleExecutorDropdown -> toggleExecutorDropdown(event.isExpanded)
            is NoteEvent.ChangeTitle -> updateTitleDraft(event.title)
            NoteEvent.CommitTitle -> commitTitleField()
            NoteEvent.CommitDescription -> commitDescriptionField()
            NoteEvent.CommitCorrectiveAction -> commitCorrectiveActionField()
            NoteEvent.CommitTextFields -> commitAllTextFields()
            is NoteEvent.SelectLastNoteTitle -> selectLastNoteTitle(event.title, event.description)
            NoteEvent.RememberLastNoteTitle -> rememberLastNoteTitle()
            is NoteEvent.ChangeContractText -> changeContractText(event.value)
            is NoteEvent.ChangeDescription -> updateDescriptionDraft(event.description)
            is NoteEvent.ChangeCorrectiveAction -> updateCorrectiveActionDraft(event.action)
            is NoteEvent.ChangeDictionary -> changeDictionary(event.dictionaryId)
            is NoteEvent.ChangeDeadlineDate -> {
                // Deadline edits are dropped silently unless the UI state allows editing.
                if (_uiState.value.uiControl.canEdit) {
                    val deadlineMillis = event.timestampMillis
                    // A null timestamp clears the deadline. A value of 0 is not treated as empty;
                    // it becomes the epoch date.
                    val date = if (deadlineMillis != null) Date(deadlineMillis) else null
                    // The note is changed first, then the UI content is mirrored, and saveNote
                    // runs last so the save follows both updates.
                    _currentNote.setDateDeadlineUpdate(date)
                    updateState { it.updateContent { c -> c.copy(dateDeadline = date) } }
                    saveNote()
                }
            }
            is NoteEvent.RemoveCriticality -> {
                // This branch only ever sets the flag to false; nothing here sets it back to true.
                if (uiState.value.uiControl.canRemoveCriticality) {
                    _currentNote.setCriticalUpdate(false)
                    updateState { it.updateContent { c -> c.copy(noteCritical = false) } }
                    // Called after the flag is cleared and before the save.
                    refreshNoteDerivedState()
                    saveNote()
                }
            }

            is NoteEvent.ChangeAttentionAuditors -> changeAttentionAuditors(event.auditors)
            is NoteEvent.ChangeNtd -> Unit
            is NoteEvent.ChangeWorkType -> changeWorkType(event.workTypeId, event.title)

            is NoteEvent.ToggleDictionaryDropdown -> toggleDictionaryDropdown(event.isExpanded)
            is NoteEvent.ToggleWorkTypeDropdown -> toggleWorkTypeDropdown(event.isExpanded)
            NoteEvent.RemoveDefectDescription -> removeDefects()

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
            // Sets the pending request back to null, so the same request is not handled twice.
            NoteEvent.ConsumeInspectionSheetRequest -> updateState { it.updateUiControl { control -> control.copy(inspectionSheetEmptyRequested = null) } }
            NoteEvent.CreateInspectionSheet -> createInspectionSheet()
            is NoteEvent.InspectionSheetResult -> onInspectionSheetResult(event.selectedList, event.acceptStatus)
            NoteEvent.SaveNote -> saveNote()

            is NoteEvent.ChangeCommentDraft -> changeCommentDraft(event.value)
            NoteEvent.SendComment -> sendComment()

            NoteEvent.ConfirmArchiveNote -> archiveNote()

            NoteEvent.ChangeFavorite -> changeFavorite()
            NoteEvent.ChangePriority -> changePriority()
            is NoteEvent.PrintableFormSelected -> onPrintableFormSelected(event.option)
            NoteEvent.AcceptNote -> acceptNote()
            is NoteEvent.RejectNote -> rejectNote(event.comment)

            NoteEvent.RequestGeneralContractorPicker -> requestGeneralContractorPicker()
            NoteEvent.RequestGeneralContractorExecutorPicker -> requestGeneralContractorExecutorPicker()
            is NoteEvent.GeneralContractorSelected -> applyGeneralContractorSelection(event.selectedOptionJson)
            is NoteEvent.GeneralContractorExecutorSelected -> applyGeneralContractorExecutorSelection(event.selectedOptionJson)

            // ScheduleSave takes the same path as CommitTextFields and does not call saveNote
            // directly.
            NoteEvent.ScheduleSave -> commitAllTextFields()
        }
    }

}
