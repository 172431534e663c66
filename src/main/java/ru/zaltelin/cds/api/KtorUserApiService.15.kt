package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.licenses.request.CalculateLicenseRequest
import ru.zaltelin.cds.data.licenses.response.CalculateLicenseResponse
import ru.zaltelin.cds.data.licenses.response.LicenseAddonResponse

/**
 * Both calls rethrow send failures unchanged and turn any non-2xx status into an ApiException, so
 * callers only get a body on success.
 */
class KtorUserApiService : UserApiService, BaseApiService() {

    override suspend fun calculateLicense(license: CalculateLicenseRequest): CalculateLicenseResponse {
        Log.d("UserApiService", "calculate license")
        // Only failures while sending the request are logged as network errors
        val response: HttpResponse = try {
            val client = getClient()
            client.post("licenses/calculate") {
                commonRequest()
                setBody(license)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UserApiService", "\u274c Network error [calculate license]", e)
            // Rethrown after logging so the caller still sees the original failure.
            throw e
        }
        Log.d("UserApiService", "calculate license status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // If the error body cannot be parsed, the status fills the fallback, e.g. 404 gives
            // code "404" and message "HTTP 404".
            val apiError = parseError(response) ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e("UserApiService", "API error [calculate license]: ${apiError.message}")
            throw ApiException(apiError)
        }
        // Decoding runs only after the status check, and a decode failure is not logged as a
        // network error.
        return response.body<CalculateLicenseResponse>().also { Log.d("UserApiService", "Success [calculate license]") }
    }

    override suspend fun processPayment(license: CalculateLicenseRequest): LicenseAddonResponse {
        Log.d("UserApiService", "processPayment")
        val response: HttpResponse = try {
            val client = getClient()
            client.post("licenses") {
                commonRequest()
                setBody(license)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UserApiService", "\u274c Network error [processPayment]", e)
            throw e
        }
        Log.d("UserApiService", "processPayment status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val apiError = parseError(response) ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e("UserApiService", "API error [processPayment]: ${apiError.message}")
            throw ApiException(apiError)
        }
        return response.body<LicenseAddonResponse>().also { Log.d("UserApiService", "Success [processPayment]") }
    }

    companion object
}
