/*
 * Pairs each task status with a display label and a backend state string, and looks up statuses by
 * backend state.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.model

/**
 * Статус задачи (замечания).
 */
enum class TaskStatus(
    val displayName: String,
    val backendState: String,
) {
    DANGER("Открыто", "open"),
    WARNING("Выполнено", "inwork"),
    SUCCESS("Проверено", "completed"),
    ;

    companion object {
        /**
         * Searches entries by backendState; a null or unmatched state, such as "closed", falls
         * back to DANGER.
         */
        fun fromState(state: String?): TaskStatus =
            entries.find { it.backendState == state } ?: DANGER
    }
}
