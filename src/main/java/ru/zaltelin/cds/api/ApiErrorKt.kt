/*
 * Turns a failed Ktor response into an ApiError, trying the JSON error body first and falling back
 * to one built from the HTTP status.
 */
@file:JvmName("ApiErrorKt")

package ru.zaltelin.cds.api

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

suspend fun HttpResponse.parseError(): ApiError {
    return try {
        ApiError.fromJson(bodyAsText()) ?: ApiError(
            code = status.value.toString(),
            error = "http_error",
            timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).format(Date()),
            message = "HTTP ${status.value}: ${status.description}"
        )
    } catch (e: Exception) {
        // Reached when reading the body throws, since fromJson catches its own decoding errors;
        // code still carries the status, for example 503.
        ApiError(
            code = status.value.toString(),
            error = "parse_error",
            timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).format(Date()),
            message = "Не удалось обработать ответ сервера: ${e.message}"
        )
    }
}
