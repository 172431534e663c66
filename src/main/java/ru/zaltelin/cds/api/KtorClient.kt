/*
 * Builds the app's HTTP clients on the OkHttp engine, with the base URL taken from the settings
 * service. Both clients share lenient JSON, 120-second timeouts and a two-stage error path: a
 * response validator raises Ktor exceptions for 4xx and 5xx, and an exception handler replaces
 * those exceptions and the listed network IO errors with ApiException carrying an ApiError. The
 * API client also sends an Access-Token header from AuthRepository, logs full traffic with that
 * header masked, and clears tokens on 401. The auth client logs only headers and skips the token
 * plugin. installAuthInterceptor is a separate bearer-token setup that refreshes tokens through
 * callbacks.
 */
package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.accept
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import ru.zaltelin.cds.repositories.AuthRepository
import ru.zaltelin.cds.services.SystemSettingsServiceKt

/**
 * Парсит ошибку из тела неудачного HTTP-ответа.
 * Возвращает null, если тело не удалось распарсить как ApiError.
 */
private suspend fun parseApiError(response: HttpResponse): ApiError? {
    // Reads the body as text and decodes it with ApiError.fromJson. Any exception on the way is
    // logged and turned into null, so the caller can fall back to a generic error.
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
    // Uses Ktor's bearer provider: loadTokens supplies the initial token, and refreshTokens runs
    // when a request is rejected with 401. Refresh tokens are always passed as empty strings; only
    // the access token is used.
    install(Auth) {
        bearer {
            loadTokens {
                val token = tokenProvider()
                // A null token means no bearer tokens are loaded, so requests go out without an
                // Authorization header.
                if (token != null) BearerTokens(token, "") else null
            }
            refreshTokens {
                // Пытаемся обновить access token через refresh
                val newAccessToken = onTokenExpired?.invoke()

                // When onTokenExpired is not supplied, the safe call yields null, so every refresh
                // goes straight to onUnauthorized.
                if (newAccessToken != null) {
                    // refresh успешен — предоставляем новый токен для повтора запроса
                    BearerTokens(newAccessToken, "")
                } else {
                    // refresh неудачен — вызываем onUnauthorized
                    onUnauthorized()
                    // Returning null tells Ktor no new tokens exist, so the request is not
                    // retried.
                    null
                }
            }
        }
    }
}

class KtorClient (
    private val settingsService: SystemSettingsServiceKt
) {

    /**
     * 120000 ms, i.e. two minutes, used for Ktor's HttpTimeout and for OkHttp's own connect, read
     * and write timeouts.
     */
    private val TIMEOUT = 120000L

    fun createApiClient(authRepository: AuthRepository): HttpClient {
        return HttpClient(OkHttp) {
            // With expectSuccess on, Ktor treats non-2xx responses as failures and runs the
            // validator and exception handler configured below.
            expectSuccess = true
            defaultRequest {
                // Relative request paths resolve against the cloud URL from the settings service;
                // JSON is both sent and requested by default.
                url(settingsService.getCloudUrl())
                contentType(ContentType.Application.Json)
                accept(ContentType.Application.Json)
            }

            // Сериализация JSON
            install(ContentNegotiation) {
                // ignoreUnknownKeys lets the server add fields without breaking decoding, and
                // isLenient accepts non-strict JSON. With explicitNulls off, null properties are
                // left out when encoding, and missing nullable fields decode as null.
                json(Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    prettyPrint = true
                    explicitNulls = false // не отправлять null-поля, если не нужно
                })
            }

            // Логирование запросов/ответов
            install(Logging) {
                logger = AndroidLogger()
                // ALL logs headers and bodies, so request and response payloads appear in the log.
                level = LogLevel.ALL
                // токен доступа не попадает в лог
                sanitizeHeader { header -> header.equals("Access-Token", ignoreCase = true) }
            }

            // Таймаут соединения и сокета
            install(HttpTimeout) {
                requestTimeoutMillis = TIMEOUT
                connectTimeoutMillis = TIMEOUT
                socketTimeoutMillis = TIMEOUT
            }

            // Аутентификация — добавляем токен в каждый запрос
            install(createClientPlugin("AccessTokenPlugin"){
                // The token is read from the repository on every request and added only when it is
                // non-null. It travels in the custom Access-Token header, which is why that name
                // is masked in the logging setup.
                onRequest{request, _ ->
                    authRepository.getAccessToken()?.let{
                        request.headers.append("Access-Token", it)
                    }
                }
            })

            // Глобальная валидация ответов
            HttpResponseValidator {
                validateResponse { response ->
                    if (response.status.value == 401) {
                        // Stored tokens are cleared before the repository is told about the 401.
                        // The return skips this validator's 4xx mapping for status 401.
                        authRepository.clearTokens()
                        authRepository.onUnauthorized()
                        return@validateResponse
                    }
                    when (response.status.value) {
                        in 400..499 -> {
                            // The 4xx body is read as text and placed in a ClientRequestException.
                            // The handler below reads the body again to build the ApiError.
                            val body = response.bodyAsText()
                            try {
                                val error = Json.decodeFromString<ApiError>(body)
                                throw ClientRequestException(response, error.error)
                            } catch (e: Exception) {
                                throw ClientRequestException(response, body)
                            }
                        }

                        in 500..599 -> {
                            val body = response.bodyAsText()
                            throw ServerResponseException(response, body)
                        }
                    }
                }

                // Обработка ошибок при запросе (сетевые ошибки, парсинг)
                handleResponseExceptionWithRequest { cause, request ->
                    when (cause) {
                        is ClientRequestException -> {
                            // Prefers an ApiError decoded from the body. Otherwise the fallback
                            // uses the status code, "http_error", the current local time in
                            // ISO-8601 with offset and the raw body: a 404 with body "Not Found"
                            // gives code "404" and message "Not Found".
                            val body = cause.response.bodyAsText()
                            val apiError = ApiError.fromJson(body) ?: ApiError(
                                code = cause.response.status.value.toString(),
                                error = "http_error",
                                timestamp = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                                    Locale.getDefault()
                                ).format(Date()),
                                message = body
                            )
                            throw ApiException(apiError)
                        }

                        is ServerResponseException -> {
                            // A server-sent ApiError is used when parseApiError can decode one.
                            // Otherwise the status description is put into the message: a 503
                            // gives code "503", error "server_error" and message "Ошибка сервера:
                            // Service Unavailable".
                            val apiError = parseApiError(cause.response) ?: ApiError(
                                code = cause.response.status.value.toString(),
                                error = "server_error",
                                timestamp = "",
                                message = "Ошибка сервера: ${cause.response.status.description}"
                            )
                            throw ApiException(apiError)
                        }

                        is RedirectResponseException ->
                            SentryLogcatAdapter.w("Ktor", "Redirect: ${cause.response.status}")

                        is UnknownHostException -> {
                            // UnknownHostException, SocketTimeoutException and ConnectException
                            // are subclasses of IOException, so their branches must come before
                            // the IOException branch or they would never match. Causes outside
                            // these branches, and redirects, are not replaced with an ApiException
                            // here.
                            val msg = "No internet: ${cause.message}"
                            SentryLogcatAdapter.w("Ktor", msg)
                            val apiError = ApiError.fromThrowable(cause)
                            throw ApiException(apiError)
                        }
                        is SocketTimeoutException -> {
                            val msg = "Timeout: ${cause.message}"
                            SentryLogcatAdapter.w("Ktor", msg)
                            val apiError = ApiError.fromThrowable(cause)
                            throw ApiException(apiError)
                        }
                        is ConnectException -> {
                            val msg = "Connection failed: ${cause.message}"
                            SentryLogcatAdapter.w("Ktor", msg)
                            val apiError = ApiError.fromThrowable(cause)
                            throw ApiException(apiError)
                        }
                        is IOException -> {
                            val msg = "Network IO error: ${cause.message}"
                            SentryLogcatAdapter.w("Ktor", msg)
                            val apiError = ApiError.fromThrowable(cause)
                            throw ApiException(apiError)
                        }
                    }
                }
            }

            // Настройка OkHttp движка
            engine {
                // Sets the same two-minute limits on the OkHttp client itself, alongside the
                // HttpTimeout plugin.
                config {
                    connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /**
     * Same base setup as the API client, but with no Access-Token plugin and no 401 handling.
     * Logging is limited to headers, and server errors map to a fixed ApiError.
     */
    fun createAuthClient(): HttpClient {
        return HttpClient(OkHttp) {
            expectSuccess = true
            defaultRequest {
                url(settingsService.getCloudUrl())
                contentType(ContentType.Application.Json)
                accept(ContentType.Application.Json)
            }
            install(ContentNegotiation) {
                json(Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    prettyPrint = true
                    explicitNulls = false
                })
            }
            install(Logging) {
                logger = AndroidLogger()
                // тела запросов авторизации (учётные данные, токены) не попадают в лог
                level = LogLevel.HEADERS
                sanitizeHeader { header -> header.equals("Access-Token", ignoreCase = true) }
            }
            install(HttpTimeout) {
                requestTimeoutMillis = TIMEOUT
                connectTimeoutMillis = TIMEOUT
                socketTimeoutMillis = TIMEOUT
            }

            HttpResponseValidator {
                // A 4xx body that decodes as ApiError is not thrown by this validator. Only a
                // non-decodable 4xx body is raised here, as a ClientRequestException.
                validateResponse { response ->
                    when (response.status.value) {
                        in 400..499 -> {
                            val body = response.bodyAsText()
                            try {
                                // ответ в формате ApiError пропускается дальше
                                Json.decodeFromString<ApiError>(body)
                            } catch (e: Exception) {
                                // Если не парсится — создаём стандартную ошибку с сообщением сервера
                                throw ClientRequestException(response, body)
                            }
                        }
                        in 500..599 -> {
                            val body = response.bodyAsText()
                            throw ServerResponseException(response, body)
                        }
                    }
                }

                handleResponseExceptionWithRequest { cause, request ->
                    when (cause) {
                        is ClientRequestException -> {
                            val body = cause.response.bodyAsText()
                            val apiError = ApiError.fromJson(body) ?: ApiError(
                                code = cause.response.status.value.toString(),
                                error = "http_error",
                                timestamp = SimpleDateFormat(
                                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                                    Locale.getDefault()
                                ).format(Date()),
                                message = body
                            )
                            throw ApiException(apiError)
                        }
                        is ServerResponseException -> {
                            // The server response is not read. Every 5xx, e.g. a 502, becomes code
                            // "500" and error "Server error" with an empty timestamp.
                            val apiError = ApiError(
                                code = "500",
                                error = "Server error",
                                timestamp = ""
                            )
                            throw ApiException(apiError)
                        }
                        is RedirectResponseException ->
                            SentryLogcatAdapter.w("Ktor", "Redirect: ${cause.response.status}")
                        is RedirectResponseException ->
                            SentryLogcatAdapter.w("Ktor", "Redirect: ${cause.response.status}")
                        is UnknownHostException -> {
                            // As in the API client, the specific IO subclasses are matched before
                            // the general IOException branch.
                            val msg = "No internet: ${cause.message}"
                            SentryLogcatAdapter.w("Ktor", msg)
                            val apiError = ApiError.fromThrowable(cause)
                            throw ApiException(apiError)
                        }
                        is SocketTimeoutException -> {
                            val msg = "Timeout: ${cause.message}"
                            SentryLogcatAdapter.w("Ktor", msg)
                            val apiError = ApiError.fromThrowable(cause)
                            throw ApiException(apiError)
                        }
                        is ConnectException -> {
                            val msg = "Connection failed: ${cause.message}"
                            SentryLogcatAdapter.w("Ktor", msg)
                            val apiError = ApiError.fromThrowable(cause)
                            throw ApiException(apiError)
                        }
                        is IOException -> {
                            val msg = "Network IO error: ${cause.message}"
                            SentryLogcatAdapter.w("Ktor", msg)
                            val apiError = ApiError.fromThrowable(cause)
                            throw ApiException(apiError)
                        }
                    }
                }
            }
            // Mirrors the API client's OkHttp timeouts of two minutes each.
            engine {
                config {
                    connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                }
            }
        }
    }
}
