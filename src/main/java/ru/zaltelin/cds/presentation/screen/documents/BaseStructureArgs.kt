package ru.zaltelin.cds.presentation.screen.documents

import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

/** Параметры структуры проекта. */
data class BaseStructureArgs(
    val projectId: Int,
    val structureId: Int,
    val breadcrumbs: Breadcrumbs? = null,
)
