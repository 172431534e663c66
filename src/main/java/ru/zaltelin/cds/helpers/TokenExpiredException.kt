package ru.zaltelin.cds.helpers

/**
 * Исключение, которое выбрасывается когда токен истек.
 */
class TokenExpiredException : RuntimeException("Token expired")
