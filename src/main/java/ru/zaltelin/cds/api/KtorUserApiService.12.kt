package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import ru.zaltelin.cds.data.licenses.request.PayLicenseRequest
import ru.zaltelin.cds.data.licenses.response.LicenseAddonResponse
import ru.zaltelin.cds.data.licenses.response.LicenseStatusResponse

class KtorUserApiService : BaseApiService(), UserApiService {

    override suspend fun getLicense(): LicenseStatusResponse {
        val operation = "GET license"
        Log.d("UserApiService", operation)

        // Any exception, including coroutine cancellation, is logged here and then rethrown
        // unchanged, so callers still see the original type.
        val response = try {
            getClient().get("licenses") {
                commonRequest()
            }
        } catch (e: Exception) {
            Log.e("UserApiService", "❌ Network error [$operation]", e)
            throw e
        }

        Log.d("UserApiService", "$operation status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // When the error body cannot be parsed, an error is built from the status alone, e.g.
            // 503 gives "503" and "HTTP 503".
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e("UserApiService", "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }

        // Decoding runs only after a 2xx status, and its failures propagate without the
        // network-error log.
        val result = response.body<LicenseStatusResponse>()
        Log.d("UserApiService", "Success [$operation]")
        return result
    }

    override suspend fun payLicense(request: PayLicenseRequest): LicenseAddonResponse {
        val operation = "pay license"
        Log.d("UserApiService", operation)

        val response = try {
            // A thrown network error does not show whether the server already received the payment
            // request.
            getClient().post("licenses") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            Log.e("UserApiService", "❌ Network error [$operation]", e)
            throw e
        }

        Log.d("UserApiService", "$operation status=${response.status.value}")

        if (!response.status.isSuccess()) {
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e("UserApiService", "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }

        val result = response.body<LicenseAddonResponse>()
        Log.d("UserApiService", "Success [$operation]")
        return result
    }

    companion object
}
