/*
 * Renders one document row of a lazy list by taking items[index] and mapping each of the row's
 * actions to a DocumentsUiEvent passed to onEvent.
 */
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
    val document = items[index]
    DocumentItem(
        document = document,
        onClick = { onEvent(DocumentsUiEvent.DocumentClick(document)) },
        onVersionSelect = { onEvent(DocumentsUiEvent.SelectVersion(document)) },
        onFavoriteClick = { onEvent(DocumentsUiEvent.FavoriteDocument(document)) },
        onDownloadClick = { onEvent(DocumentsUiEvent.DownloadDocument(document)) },
        onDeleteClick = {
            showDeleteDialog.value = true
            documentToDelete.value = document
        },
    )
}
