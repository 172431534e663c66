package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.presentation.screen.note_edit.model.TaskStatus

/**
 * Matching is exact and case-sensitive; any unrecognised value falls back to DANGER, like "open".
 */
fun String.toTaskStatus() = when (this) {
    "open" -> TaskStatus.DANGER
    "inwork" -> TaskStatus.WARNING
    "completed" -> TaskStatus.SUCCESS
    else -> TaskStatus.DANGER
}
