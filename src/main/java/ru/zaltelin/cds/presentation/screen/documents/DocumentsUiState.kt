/*
 * Holds an immutable snapshot of the documents screen; each change yields a new instance through
 * `copy`, and the overrides let shared code set loading, error and breadcrumbs without touching
 * the other fields.
 */
package ru.zaltelin.cds.presentation.screen.documents

import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.presentation.BreadcrumbsState
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

/**
 * Defaults describe an idle screen: not loading, no error, permission granted, and no documents.
 */
data class DocumentsUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    override val breadcrumbsItems: List<BreadcrumbItem> = emptyList(),
    override val showBreadcrumbs: Boolean = false,
    val hasPermission: Boolean = true,
    val documents: List<StructureDocument> = emptyList(),
    val showAddMenu: Boolean = false,
    val title: String? = null,
    val parentDocumentId: Int? = null,
    val selectedDocument: StructureDocument? = null
) : BreadcrumbsState, ErrorableState, LoadableState {

    /**
     * Only `error` changes, so `isLoading` keeps its value until `withLoading` is called.
     */
    override fun withError(error: StateError) = copy(error = error)

    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)

    /**
     * Replaces the whole breadcrumb list and leaves `showBreadcrumbs` unchanged.
     */
    override fun withBreadcrumbs(items: List<BreadcrumbItem>) = copy(breadcrumbsItems = items)
}
