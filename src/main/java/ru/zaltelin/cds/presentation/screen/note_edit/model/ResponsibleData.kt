package ru.zaltelin.cds.presentation.screen.note_edit.model

import ru.zaltelin.cds.presentation.model.DropDown

/**
 * Данные ответственных: организация, приказ и исполнитель.
 */
data class ResponsibleData(
    val organization: DropDown? = null,
    val order: DropDown? = null,
    val executor: DropDown? = null,
)
