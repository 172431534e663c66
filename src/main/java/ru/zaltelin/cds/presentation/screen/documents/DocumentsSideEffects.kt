/*
 * Describes the one-off events the documents screen can emit through UISideEffects: moving to
 * nested documents or to attachment and file lists, showing an error or message, and opening
 * previews, PDFs or files. Each event is an immutable data class carrying project and structure
 * ids plus what its receiver needs.
 */
package ru.zaltelin.cds.presentation.screen.documents

import android.net.Uri
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.UISideEffects
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

/**
 * Because the interface is sealed, adding a variant makes every exhaustive when over this type
 * fail to compile until it handles the new case.
 */
sealed interface DocumentsSideEffects: UISideEffects {

    /**
     * parentDocumentId, breadcrumbs and userEntity are nullable, so whoever handles this must cope
     * with their absence.
     */
    data class NavigateToDocumentsScreen(
        val title: String?,
        val projectId: Int,
        val structureId: Int,
        val documentId: Int,
        val parentDocumentId: Int?,
        val breadcrumbs: Breadcrumbs?,
        val userEntity: UserEntity?,
    ) : DocumentsSideEffects

    data class ShowError(val error: StateError) : DocumentsSideEffects
    data class ShowMsg(val msg: String) : DocumentsSideEffects

    data class OpenImagePreview(val projectId: Int, val structureId: Int, val attachment: StructureNoteFile, val uri: Uri) : DocumentsSideEffects
    data class OpenBrowserPreview(val projectId: Int, val structureId: Int, val attachment: StructureNoteFile, val uri: Uri) : DocumentsSideEffects
    data class OpenPdf(val projectId: Int, val structureId: Int, val document: StructureDocument, val breadcrumbs: Breadcrumbs?, val userEntity: UserEntity?) : DocumentsSideEffects
    /**
     * Unlike the Uri in the two preview events, file may be null here.
     */
    data class OpenFile(val projectId: Int, val structureId: Int, val file: Uri?) : DocumentsSideEffects

    data class NavigateToAllAttachmentsScreen(val projectId: Int, val structureId: Int, val breadcrumbs: Breadcrumbs?) : DocumentsSideEffects
    data class NavigateToAllFilesScreen(val projectId: Int, val structureId: Int, val breadcrumbs: Breadcrumbs?) : DocumentsSideEffects
}
