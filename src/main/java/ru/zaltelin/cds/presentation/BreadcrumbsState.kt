/*
 * UI state contract carrying breadcrumb items and visibility; withBreadcrumbs returns an updated
 * state.
 */
package ru.zaltelin.cds.presentation

import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

interface BreadcrumbsState : UiState {
    val breadcrumbsItems: List<BreadcrumbItem>
    val showBreadcrumbs: Boolean

    fun withBreadcrumbs(items: List<BreadcrumbItem>): UiState
}
