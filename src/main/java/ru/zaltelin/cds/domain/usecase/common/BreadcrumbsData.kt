/*
 * Pairs the breadcrumb items with a flag saying whether to display them.
 */
package ru.zaltelin.cds.domain.usecase.common

import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

data class BreadcrumbsData(
    val items: List<BreadcrumbItem>,
    val showBreadcrumbs: Boolean
)
