/*
 * Actions the attachments screen can send: one request to load the list, plus a click or download
 * click on a given file.
 */
package ru.zaltelin.cds.presentation.screen.attachments

import ru.zaltelin.cds.entities.structure.StructureNoteFile

sealed interface AttachmentsUiEvent {
    object LoadAttachments : AttachmentsUiEvent
    data class AttachmentClick(val attachment: StructureNoteFile) : AttachmentsUiEvent
    data class AttachmentDownloadClick(val attachment: StructureNoteFile) : AttachmentsUiEvent
}
