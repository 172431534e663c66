/*
 * Wraps Ktor requests for API services. safeRequest runs a caller-supplied request, logs its name
 * and status, and turns a non-success status into an ApiException. Otherwise it decodes the body
 * as T. commonRequest adds the device ID, app version and JSON content type to a request builder;
 * the device ID is read through the Context the base class holds.
 */
package ru.zaltelin.cds.api

import android.content.Context
import android.provider.Settings
import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import java.util.UUID

abstract class BaseApiService(private val context: Context) {

    /**
     * Inline with a reified T so that response.body<T>() knows the target type at the call site.
     */
    protected suspend inline fun <reified T> safeRequest(
        tag: String,
        name: String,
        request: suspend () -> HttpResponse
    ): T {
        Log.d(tag, name)

        // An exception thrown by the request is logged through the Sentry adapter and rethrown as
        // is, so callers see the original exception type.
        val response = try {
            request()
        } catch (e: Exception) {
            SentryLogcatAdapter.e(tag, "❌ Network error [$name]", e)

            throw e
        }

        Log.d(tag, "$name status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // If parseError yields null, a fallback ApiError is built from code, error, timestamp
            // and message in that order: a 404 gives code "404", error "http_error", an empty
            // timestamp and message "HTTP 404".
            val error = response.parseError()
                ?: ApiError(
                    response.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${response.status.value}"
                )

            SentryLogcatAdapter.e(tag, "API error [$name]: ${error.message}")

            throw ApiException(error)
        }

        val body = response.body<T>()
        Log.d(tag, "Success [$name]")
        return body
    }

    companion object {
        private const val APP_VERSION = "0.10.30"
    }

    /**
     * Добавляет общие хедеры к каждому запросу.
     */
    protected fun HttpRequestBuilder.commonRequest() {
        header("X-Device-ID", getDeviceId())
        header("X-App-Version", APP_VERSION)
        contentType(ContentType.Application.Json)
    }

    private fun getDeviceId(): String {
        // Falls back to a random UUID when ANDROID_ID is null or the lookup throws, so in that
        // case each request gets a different X-Device-ID.
        return try {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            ) ?: UUID.randomUUID().toString()
        } catch (e: Exception) {
            UUID.randomUUID().toString()
        }
    }

}
