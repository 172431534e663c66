package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Парсит ошибку из тела неудачного HTTP-ответа.
 * Возвращает null, если тело не удалось распарсить как ApiError.
 */
private suspend fun parseApiError(response: HttpResponse): ApiError? {
    // Any read or parse failure returns null, so a bad error body never throws from here.
    return try {
        val bodyText = response.bodyAsText()
        Log.d("KtorClient", "Error response body: $bodyText")
        ApiError.fromJson(bodyText)
    } catch (e: Exception) {
        SentryLogcatAdapter.e("KtorClient", "Failed to parse error response", e)
        null
    }
}

/**
 * Устанавливает Bearer-аутентификацию на HttpClient.
 *
 * При 401 цепочка:
 * 1. Вызывает [onTokenExpired] для обновления токена
 * 2. Если refresh успешен — повторяет запрос с новым токеном
 * 3. Если refresh неудачен — вызывает [onUnauthorized]
 */
fun HttpClientConfig<*>.installAuthInterceptor(
    tokenProvider: suspend () -> String?,
    onUnauthorized: suspend () -> Unit,
    onTokenExpired: (suspend () -> String?)? = null
) {
    install(Auth) {
        bearer {
            loadTokens {
                val token = tokenProvider()
                // A null token sends the request without an Authorization header. The refresh slot
                // stays empty because refreshTokens never reads it.
                if (token != null) BearerTokens(token, "") else null
            }
            refreshTokens {
                // Пытаемся обновить access token через refresh
                val newAccessToken = onTokenExpired?.invoke()

                if (newAccessToken != null) {
                    // refresh успешен — предоставляем новый токен для повтора запроса
                    BearerTokens(newAccessToken, "")
                } else {
                    // refresh неудачен — вызываем onUnauthorized
                    onUnauthorized()
                    // Returning null from refreshTokens means Ktor does not retry, and the
                    // original 401 response reaches the caller.
                    null
                }
            }
        }
    }
}
