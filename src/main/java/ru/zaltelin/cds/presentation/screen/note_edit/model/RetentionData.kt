package ru.zaltelin.cds.presentation.screen.note_edit.model

import ru.zaltelin.cds.presentation.model.DropDown

/**
 * Данные удержания: единицы, количество и статусы.
 */
data class RetentionData(
    val units: DropDown,
    val count: String,
    val statuses: DropDown,
)
