package ru.zaltelin.cds.presentation.screen.note_edit.model

import ru.zaltelin.cds.presentation.model.DropDown

/**
 * Данные справочника СМР.
 */
data class SmrData(
    val dictionary: DropDown? = null,
    val workType: DropDown? = null,
)
