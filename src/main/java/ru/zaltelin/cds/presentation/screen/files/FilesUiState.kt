/*
 * Immutable state of the files screen: the file list and an optional title, plus breadcrumbs,
 * loading and error flags. It implements the shared error, loading and breadcrumb state
 * interfaces, and each of their with-methods returns a modified copy.
 */
package ru.zaltelin.cds.presentation.screen.files

import ru.zaltelin.cds.entities.documents.DocumentFileEntity
import ru.zaltelin.cds.presentation.BreadcrumbsState
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

data class FilesUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    override val breadcrumbsItems: List<BreadcrumbItem> = emptyList(),
    override val showBreadcrumbs: Boolean = false,
    val title: String? = null,
    val files: List<DocumentFileEntity> = emptyList()
) : ErrorableState, LoadableState, BreadcrumbsState {
    /**
     * Each with-method changes only its own field. showBreadcrumbs has no with-method, so it is
     * set through copy.
     */
    override fun withError(error: StateError) = copy(error = error)
    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)
    override fun withBreadcrumbs(items: List<BreadcrumbItem>) = copy(breadcrumbsItems = items)
}
