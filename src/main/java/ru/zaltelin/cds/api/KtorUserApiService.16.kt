package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.organization.response.GetOrganizationResponse
import ru.zaltelin.cds.data.profile.ProfileResponse
import ru.zaltelin.cds.data.profile.UpdateProfileRequest

class KtorUserApiService : BaseApiService(), UserApiService {

    companion object {
        private const val TAG = "UserApiService"
    }

    override suspend fun saveProfile(request: UpdateProfileRequest): ProfileResponse {
        val operation = "processPayment"
        Log.d(TAG, operation)
        // Only transport failures are logged here; HTTP errors are handled below
        val response = try {
            getClient().put("current-client") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$operation]", e)
            // The original exception is rethrown unwrapped, so callers can tell transport failures
            // from ApiException.
            throw e
        }
        Log.d(TAG, "$operation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // A non-success status always ends in ApiException. If the body yields no error, one
            // is built from the status alone, so a 404 carries "404" and "HTTP 404".
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }
        // The body is decoded only after a success status, so an error body is never read as a
        // profile.
        val profile = response.body<ProfileResponse>()
        Log.d(TAG, "Success [$operation]")
        return profile
    }

    override suspend fun getOrganization(organizationId: String): GetOrganizationResponse {
        // The id is part of the label, so every log line names the organization requested.
        val operation = "GET organization $organizationId"
        Log.d(TAG, operation)
        // Only transport failures are logged here; HTTP errors are handled below
        val response = try {
            getClient().get("organizations/$organizationId") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$operation]", e)
            throw e
        }
        Log.d(TAG, "$operation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }
        val organization = response.body<GetOrganizationResponse>()
        Log.d(TAG, "Success [$operation]")
        return organization
    }
}
