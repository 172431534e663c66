/*
 * Declares every action the documents screen can send as one sealed type, so a `when` over these
 * events can be exhaustive. Object cases carry no data, while data-class cases carry the document,
 * Uri or folder name they act on.
 */
package ru.zaltelin.cds.presentation.screen.documents

import android.net.Uri
import ru.zaltelin.cds.entities.structure.StructureDocument

sealed interface DocumentsUiEvent {
    
    object LoadData : DocumentsUiEvent
    
    data class SelectVersion(val document: StructureDocument) : DocumentsUiEvent
    
    data class DownloadDocument(val document: StructureDocument) : DocumentsUiEvent
    
    data class DocumentClick(val document: StructureDocument) : DocumentsUiEvent

    data class FavoriteDocument(val document: StructureDocument) : DocumentsUiEvent

    /**
     * The document is nullable, so this event can be sent without a document attached.
     */
    data class DocumentDelete(val document: StructureDocument?) : DocumentsUiEvent


    object ShowAddMenu : DocumentsUiEvent

    object DismissAddMenu : DocumentsUiEvent

    object ShowAllFiles : DocumentsUiEvent

    data class UploadDrawing(val uri: Uri) : DocumentsUiEvent

    object ShowAllAttachments : DocumentsUiEvent

    data class CreateFolder(val folderName: String) : DocumentsUiEvent
}
