/*
 * Immutable state for the attachments screen: loading, error and breadcrumb fields plus the rows
 * to show, where each with-method returns a changed copy.
 */
package ru.zaltelin.cds.presentation.screen.attachments

import ru.zaltelin.cds.presentation.BreadcrumbsState
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

data class AttachmentsUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    override val breadcrumbsItems: List<BreadcrumbItem> = emptyList(),
    override val showBreadcrumbs: Boolean = false,
    val files: List<AttachmentListItem> = emptyList()
) : BreadcrumbsState, ErrorableState, LoadableState {

    override fun withLoading(isLoading: Boolean): AttachmentsUiState {
        return copy(isLoading = isLoading)
    }

    /**
     * Sets only the error, so isLoading and files keep their values and ending a load needs a
     * separate withLoading call.
     */
    override fun withError(error: StateError): AttachmentsUiState {
        return copy(error = error)
    }

    /**
     * Replaces only the items, so showBreadcrumbs keeps its value.
     */
    override fun withBreadcrumbs(items: List<BreadcrumbItem>): AttachmentsUiState {
        return copy(breadcrumbsItems = items)
    }
}
