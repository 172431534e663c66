package ru.zaltelin.cds.api

import kotlinx.serialization.Serializable

/**
 * Детали ошибки из JSON-ответа сервера.
 */
@Serializable
data class ErrorDetail(
    val message: String,
    val code: String,
    val validation: List<ValidationError> = emptyList()
)
