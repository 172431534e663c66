package ru.zaltelin.cds.presentation.screen.documents

import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

/** Параметры экрана документов. */
data class DocumentsScreenArgs(
    val projectId: Int,
    val structureId: Int,
    val parentDocumentId: Int? = null,
    val breadcrumbs: Breadcrumbs? = null,
    val title: String? = null,
)
