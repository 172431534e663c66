package ru.zaltelin.cds.presentation.screen.note_edit.model

/**
 * Данные заголовка замечания.
 */
data class NoteHeaderData(
    val number: Int? = null,
    val title: String = "",
    val description: String = "",
    val correctiveAction: String = "",
    val state: String = "open",
)
