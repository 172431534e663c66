package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.account.response.EmployeeDetailsResponse
import ru.zaltelin.cds.data.account.response.EmployeesResponse

// Employee lookups: call the HTTP API, log their progress, and turn failed responses into exceptions.
class KtorUserApiService(
    private val baseUrl: String,
    private val apiKeyProvider: () -> String?,
    private val accessTokenProvider: () -> String?,
    private val organizationCodeProvider: () -> String?,
    private val onUnauthorized: () -> Unit
) : BaseApiService(baseUrl, apiKeyProvider, accessTokenProvider, organizationCodeProvider, onUnauthorized),
    UserApiService {

    companion object {
        private const val TAG = "UserApiService"
    }

    /**
     * Any failure surfaces as an exception, never as an empty list.
     */
    override suspend fun getEmployees(): List<EmployeesResponse> {
        Log.d(TAG, "GET employees")
        val response = try {
            getClient().get("employees?groupBy=organization") { commonRequest() }
        } catch (e: Exception) {
            // Logged and rethrown, so callers still get the failure and coroutine cancellation
            // still propagates.
            SentryLogcatAdapter.e(TAG, "❌ Network error [GET employees]", e)
            throw e
        }
        Log.d(TAG, "GET employees status=${response.status.value}")
        // Checked before the body is read, so an error payload is never decoded as the success
        // type. For example, a 404 whose body holds no parsable error becomes ApiError with code
        // "404" and message "HTTP 404".
        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body holds no parsable error
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [GET employees]: ${error.message}")
            throw ApiException(error)
        }
        val body = response.call.body<List<EmployeesResponse>>()
        Log.d(TAG, "Success [GET employees]")
        return body
    }

    /**
     * Same flow as getEmployees, for one employee; the id appears in every log line for tracing.
     */
    override suspend fun getEmployee(id: String): EmployeeDetailsResponse {
        Log.d(TAG, "GET employee $id")
        val response = try {
            getClient().get("employees/$id") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [GET employee $id]", e)
            throw e
        }
        Log.d(TAG, "GET employee $id status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body holds no parsable error
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [GET employee $id]: ${error.message}")
            throw ApiException(error)
        }
        val body = response.call.body<EmployeeDetailsResponse>()
        Log.d(TAG, "Success [GET employee $id]")
        return body
    }
}
