package ru.zaltelin.cds.domain.usecase.permissions

/**
 * Результат проверки разрешения на смену статуса заявки.
 */
sealed class StatusChangeResult {
    /** Смена статуса разрешена. */
    object Allowed : StatusChangeResult()

    /**
     * Смена статуса заблокирована.
     *
     * @param reason текст причины для показа пользователю
     */
    data class Blocked(val reason: String) : StatusChangeResult()
}
