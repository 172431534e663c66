package ru.zaltelin.cds.domain.usecase.permissions

/**
 * Результат проверки разрешения на автоназначение исполнителя.
 */
sealed class AutoAssignResult {
    /** Действие разрешено. */
    object Allowed : AutoAssignResult()

    /**
     * Действие заблокировано.
     *
     * @param reason текст причины для показа пользователю
     */
    data class Blocked(val reason: String) : AutoAssignResult()
}
