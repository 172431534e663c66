/*
 * Defines the closed set of actions for editing one note: field edits, commit and save requests,
 * dropdown toggles, picker requests and their results, review decisions, comments and file
 * operations. Because the interface is sealed, every subtype lives in this file, so a when
 * expression over NoteEvent with no else branch must name every case and stops compiling when one
 * is added here. Most actions carry only the new raw value, while the objects carry none. Nullable
 * ids on the Change events let a selection be cleared as well as set.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import android.net.Uri
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteAudit
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.screen.note_edit.model.TaskStatus

sealed interface NoteEvent {
    /**
     * Plain object and data object subtypes match the same way in when checks; data object only
     * adds a toString that prints its name.
     */
    object SaveNote : NoteEvent
    object ScheduleSave : NoteEvent
    /**
     * The Commit events further down carry no text, so their handler must already hold the latest
     * value from the matching Change event.
     */
    data class ChangeTitle(val title: String) : NoteEvent
    data class ChangeDescription(val description: String) : NoteEvent
    /**
     * The id and the title are both nullable and set independently; nothing in the type forces
     * them to agree.
     */
    data class ChangeWorkType(
        val workTypeId: Int?,
        val title: String?
    ) : NoteEvent
    data class ChangeOrganization(val organizationId: Int?) : NoteEvent
    data class ChangeOrder(val contractId: Int?) : NoteEvent
    data class ChangeResponsible(val executorId: Int?) : NoteEvent
    data class ChangeDictionary(val dictionaryId: Int?) : NoteEvent
    data class ChangeNtd(val dictionaryId: Int?) : NoteEvent
    object ChangeNtdData : NoteEvent
    data class ChangeCorrectiveAction(val action: String) : NoteEvent
    data object CommitDescription : NoteEvent
    data object CommitTitle : NoteEvent
    data object CommitCorrectiveAction : NoteEvent
    data object CommitTextFields : NoteEvent
    object RequestGeneralContractorPicker : NoteEvent
    /**
     * The picked option arrives as an unparsed JSON string, or null, and parsing is left to the
     * receiver.
     */
    data class GeneralContractorSelected(val selectedOptionJson: String?) : NoteEvent
    object RequestGeneralContractorExecutorPicker : NoteEvent
    data class GeneralContractorExecutorSelected(val selectedOptionJson: String?) : NoteEvent
    data object RememberLastNoteTitle : NoteEvent
    data class SelectLastNoteTitle(
        val title: String,
        val description: String
    ) : NoteEvent

    object AcceptNote : NoteEvent
    data class RejectNote(val comment: String) : NoteEvent
    /**
     * The count stays raw text, so an empty or non-numeric string can arrive here.
     */
    data class ChangeRetentionCount(val value: String) : NoteEvent
    data class ChangeRetentionUnit(val unitId: Int) : NoteEvent
    data class ChangeRetentionStatus(val statusId: Int) : NoteEvent
    data class ChangeInspectionNumber(val value: String) : NoteEvent
    data class ChangeInspectionLocation(val value: String) : NoteEvent
    data class ChangeInspectionIndex(val value: String) : NoteEvent
    data class ChangeContractText(val value: String) : NoteEvent
    object CreateInspectionSheet : NoteEvent
    data class PrintableFormSelected(val option: String) : NoteEvent
    data object CreateFineManual : NoteEvent
    data object RemoveCriticality : NoteEvent
    /**
     * The selected values come as a list of ints, together with one accept flag for the whole
     * sheet.
     */
    data class InspectionSheetResult(
        val selectedList: List<Int>,
        val acceptStatus: Boolean
    ) : NoteEvent
    object ConsumeInspectionSheetRequest : NoteEvent
    object RemoveDefectDescription : NoteEvent
    /**
     * The deadline is epoch milliseconds, and null is allowed.
     */
    data class ChangeDeadlineDate(val timestampMillis: Long?) : NoteEvent
    data class ChangeAttentionAuditors(
        val auditors: List<StructureNoteAudit>
    ) : NoteEvent
    object ChangePriority : NoteEvent
    object ChangeFavorite : NoteEvent
    data class ChangeTaskStatus(val taskStatus: TaskStatus) : NoteEvent
    object SendComment : NoteEvent
    data class ChangeCommentDraft(val value: String) : NoteEvent
    data class DownloadFile(val file: StructureNoteFile?) : NoteEvent
    data object DownloadAllFiles : NoteEvent
    data class AttachFiles(val uris: List<Uri>) : NoteEvent
    data class AttachCameraFile(val filePath: String) : NoteEvent
    /**
     * Deleted offline files default to an empty list, so a result with no deletions can omit them.
     */
    data class NoteFilesActivityResult(
        val updatedNote: StructureNote,
        val deletedOfflineFiles: List<StructureNoteFile> = emptyList()
    ) : NoteEvent

    data class RemoveFile(val file: StructureNoteFile) : NoteEvent
    /**
     * Each toggle carries the wanted expanded state rather than asking for a flip.
     */
    data class ToggleRetentionStatusDropdown(val isExpanded: Boolean) : NoteEvent
    data class ToggleExecutorDropdown(val isExpanded: Boolean) : NoteEvent
    data object ReloadExecutors : NoteEvent
    data class ToggleOrganizationDropdown(val isExpanded: Boolean) : NoteEvent
    data class ToggleOrderDropdown(val isExpanded: Boolean) : NoteEvent
    data class ToggleWorkTypeDropdown(val isExpanded: Boolean) : NoteEvent
    data class ToggleDictionaryDropdown(val isExpanded: Boolean) : NoteEvent
    data class ToggleRetentionUnitDropdown(val isExpanded: Boolean) : NoteEvent
    object ConfirmArchiveNote : NoteEvent
}
