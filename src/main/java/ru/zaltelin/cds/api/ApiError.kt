/*
 * Holds an API failure in one shape, whether it came from a JSON error body or a thrown exception,
 * and turns it into a Russian text for the user. Server bodies map their nested error object onto
 * the flat fields, while exceptions are sorted into fixed network codes.
 */
package ru.zaltelin.cds.api

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.net.ssl.SSLHandshakeException
import kotlinx.serialization.json.Json

data class ApiError(
    val code: String,
    val error: String,
    val timestamp: String,
    val message: String? = null,
    val validation: List<ValidationError> = emptyList()
) {
    fun toDisplayString(): String = buildString {
        // Known verification codes win even when the server sent a message; otherwise the message,
        // then the error name, then a generic fallback is shown.
        when {
            isVerificationInProgress() -> append("Email в процессе верификации. Подождите несколько минут.")
            isVerificationBlocked() -> append("Слишком много попыток. Аккаунт временно заблокирован на 24 часа.")
            isVerificationCodeInvalid() -> append("Неверный код подтверждения. Проверьте и попробуйте снова.")
            !message.isNullOrBlank() -> append(message)
            error.isNotBlank() -> append(error)
            else -> append("Неизвестная ошибка")
        }
    }

    fun isVerificationCodeInvalid() = code == "VERIFICATION_CODE_INVALID"
    fun isVerificationBlocked() = code == "VERIFICATION_BLOCKED"
    fun isVerificationInProgress() = code == "VERIFICATION_IN_PROGRESS"

    companion object {
        /**
         * Unknown keys are ignored, so extra fields in an error body don't make decoding fail.
         */
        private val json = Json { ignoreUnknownKeys = true; isLenient = true }

        fun fromJson(jsonString: String): ApiError? {
            // Any decoding failure yields null, so callers can build their own fallback.
            return try {
                val errorResponse = json.decodeFromString(ApiErrorResponse.serializer(), jsonString)
                ApiError(
                    code = errorResponse.error.code,
                    error = errorResponse.error.code,
                    timestamp = errorResponse.timestamp,
                    message = errorResponse.error.message,
                    validation = errorResponse.error.validation
                )
            } catch (e: Exception) { null }
        }

        /**
         * error gets the exception's simple class name, and timestamp gets the device's current
         * time with its UTC offset.
         */
        fun fromThrowable(throwable: Throwable): ApiError = ApiError(
            code = when {
                throwable is UnknownHostException -> "NETWORK_ERROR"
                throwable is SocketTimeoutException -> "TIMEOUT"
                throwable is ConnectException -> "CONNECTION_ERROR"
                throwable is SSLHandshakeException -> "SSL_ERROR"
                else -> "UNKNOWN_ERROR"
            },
            error = throwable::class.java.simpleName,
            timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault()).format(Date()),
            message = throwable.localizedMessage ?: throwable.message
        )
    }
}
