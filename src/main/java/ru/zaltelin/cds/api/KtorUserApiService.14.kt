package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.licenses.request.LicenseCalculateRequest
import ru.zaltelin.cds.data.licenses.response.LicenseAddonResponse
import ru.zaltelin.cds.data.licenses.response.LicenseCalculateResponse

/**
 * Each call logs its label and status, and throws on failure instead of returning null.
 */
class KtorUserApiService : BaseApiService(), UserApiService {

    companion object { private const val TAG = "UserApiService" }

    /**
     * POST license-addons
     */
    override suspend fun addLicense(license: LicenseCalculateRequest): LicenseAddonResponse {
        val label = "GET license"
        Log.d(TAG, label)
        // Only transport failures are logged as network errors; HTTP errors are handled below
        val response = try {
            client.post("license-addons") {
                commonRequest(this)
                setBody(license)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$label]", e)
            // The exception is rethrown after logging, so callers still receive the original
            // transport failure.
            throw e
        }
        Log.d(TAG, "$label status=${response.status.value}")
        // Any status outside 200–299 ends in ApiException.
        if (!response.status.isSuccess()) {
            // If the error body can't be parsed, a fallback built from the status alone is thrown,
            // e.g. 503 gives code "503" and message "HTTP 503".
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        // The body is decoded only after a 2xx status, so error payloads never reach this
        // deserializer.
        val result = response.body<LicenseAddonResponse>()
        Log.d(TAG, "Success [$label]")
        return result
    }


    /**
     * POST license-addons/calculate-constructor
     * Рассчитать лицензию
     */
    override suspend fun calculateLicenseConstructor(license: LicenseCalculateRequest): LicenseCalculateResponse {
        val label = "calculate license"
        Log.d(TAG, label)
        // Only transport failures are logged as network errors; HTTP errors are handled below
        val response = try {
            client.post("license-addons/calculate-constructor") {
                commonRequest(this)
                setBody(license)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$label]", e)
            throw e
        }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // Same handling as addLicense: the parsed error or the status-only fallback.
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        val result = response.body<LicenseCalculateResponse>()
        Log.d(TAG, "Success [$label]")
        return result
    }

}
