/*
 * Row types for an attachment list: Header rows with a title and structure id, and FileItem rows
 * that each wrap one file.
 */
package ru.zaltelin.cds.presentation.screen.attachments

import ru.zaltelin.cds.entities.structure.StructureNoteFile

sealed class AttachmentListItem {
    data class Header(val title: String, val structureId: Int) : AttachmentListItem()
    data class FileItem(val file: StructureNoteFile) : AttachmentListItem()
}
