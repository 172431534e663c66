package ru.zaltelin.cds.presentation.screen.note_edit.model

/**
 * Данные дефекта.
 */
data class DefectData(
    val number: Int? = null,
    val shortTitle: String = "",
    val title: String = "",
    val description: String = "",
    val correctiveAction: String = "",
    val state: String = "open",
    val canEdit: Boolean = false,
    val canEditCorrective: Boolean = false,
)
