package ru.zaltelin.cds.presentation.screen.documents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.presentation.screen.documents.components.DocumentItem

@Composable
fun LazyItemScope.DocumentListItemContent(
    index: Int,
    items: List<StructureDocument>,
    onEvent: (DocumentsUiEvent) -> Unit,
    showDeleteDialog: MutableState<Boolean>,
    documentToDelete: MutableState<StructureDocument?>
) {
    // Index must be valid for items; this composable does no bounds check.
    val document = items[index]
    // Callbacks capture this row's document. Delete sends no event; it raises the dialog flag and
    // stores the document for the dialog.
    DocumentItem(
        document = document,
        onItemClick = { onEvent(DocumentsUiEvent.DocumentClick(document)) },
        onSelectVersion = { onEvent(DocumentsUiEvent.SelectVersion(document)) },
        onFavoriteToggle = { onEvent(DocumentsUiEvent.FavoriteDocument(document)) },
        onDownload = { onEvent(DocumentsUiEvent.DownloadDocument(document)) },
        onDelete = {
            showDeleteDialog.value = true
            documentToDelete.value = document
        },
    )
}
