/*
 * Describes a UI-facing error with a message, optional HTTP code, category and creation time, and
 * builds one from a Throwable by classifying network and Retrofit HTTP failures. The
 * isClientError, isServerError and isNetworkError flags are read off the category.
 */
package ru.zaltelin.cds.presentation

import java.io.IOException
import kotlinx.serialization.Serializable
import retrofit2.HttpException

@Serializable
data class StateError(
    val message: String,
    val code: Int? = null,
    val type: ErrorType = ErrorType.UNKNOWN,
    val timestamp: Long = System.currentTimeMillis()
) {
    enum class ErrorType {
        NETWORK,
        HTTP_CLIENT,
        HTTP_SERVER,
        UNKNOWN
    }

    val isClientError: Boolean get() = type == ErrorType.HTTP_CLIENT
    val isServerError: Boolean get() = type == ErrorType.HTTP_SERVER
    val isNetworkError: Boolean get() = type == ErrorType.NETWORK

    companion object {
        fun network(message: String) = StateError(
            message = message,
            type = ErrorType.NETWORK
        )

        fun fromMessage(message: String) = StateError(
            message = message
        )

        fun fromThrowable(throwable: Throwable?, retryAction: (() -> Unit)? = null): StateError {
            // IOException maps to NETWORK; HttpException 404 gives HTTP_CLIENT with code 404, 503
            // gives HTTP_SERVER, 302 keeps UNKNOWN type but records the code; anything else, null
            // included, uses its message or Unknown error.
            return when (throwable) {
                is IOException -> network("Network error")
                is HttpException -> when (throwable.code()) {
                    in 400..499 -> StateError(
                        message = "Client error: ${throwable.code()}",
                        code = throwable.code(),
                        type = ErrorType.HTTP_CLIENT
                    )

                    in 500..599 -> StateError(
                        message = "Server error: ${throwable.code()}",
                        code = throwable.code(),
                        type = ErrorType.HTTP_SERVER
                    )

                    else -> StateError(
                        message = "HTTP error: ${throwable.code()}",
                        code = throwable.code()
                    )
                }

                else -> StateError(
                    message = throwable?.message ?: "Unknown error",
                    type = ErrorType.UNKNOWN
                )
            }
        }
    }
}
