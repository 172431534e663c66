package ru.zaltelin.cds.presentation.screen.auth.login

/**
 * Ошибки валидации URL
 */
enum class UrlError {
    /**
     * Callers can tell missing input from malformed input by value.
     */
    EMPTY,      // Пустой URL
    INVALID     // Невалидный формат URL
}
