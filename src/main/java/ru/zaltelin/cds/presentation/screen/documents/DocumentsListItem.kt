/*
 * Adapts one StructureDocument to DocumentItem. Each row callback becomes a DocumentsUiEvent for
 * the shared handler, except deletion, which goes to onDeleteRequest instead.
 */
package ru.zaltelin.cds.presentation.screen.documents

import androidx.compose.runtime.Composable
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.presentation.screen.documents.components.DocumentItem

/**
 * Строка списка документов; разделитель не рисуется под последней строкой.
 */
@Composable
fun DocumentsListItem(
    document: StructureDocument,
    documents: List<StructureDocument>,
    onEvent: (DocumentsUiEvent) -> Unit,
    onDeleteRequest: () -> Unit
) {
    // The divider test compares identity against the list's last element, so an equal copy at the
    // end still gets a divider. An empty list gives null, which also leaves the divider on.
    DocumentItem(
        document = document,
        onClick = { onEvent(DocumentsUiEvent.DocumentClick(document)) },
        onVersionSelect = { onEvent(DocumentsUiEvent.SelectVersion(it)) },
        onFavoriteClick = { onEvent(DocumentsUiEvent.FavoriteDocument(document)) },
        onDownloadClick = { onEvent(DocumentsUiEvent.DownloadDocument(document)) },
        onDeleteClick = onDeleteRequest,
        showDivider = document !== documents.lastOrNull()
    )
}
