package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.employee.request.EmployeeIdRequest

class KtorUserApiService : BaseApiService(), UserApiService {

    companion object {
        private const val TAG = "UserApiService"
    }

    override suspend fun addEmployeeToOrganization(
        employeeIdRequest: EmployeeIdRequest,
        organizationId: String
    ): BaseResponse {
        // The same label tags every log line of this call so they can be matched up.
        val label = "POST add employee ${employeeIdRequest.employee}"
        Log.d(TAG, label)
        // Only transport failures are logged as network errors; HTTP errors are handled below.
        val response: HttpResponse = try {
            getClient().post("organizations/$organizationId/employees") {
                commonRequest()
                setBody(employeeIdRequest)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$label]", e)
            // The original exception is rethrown after logging, so callers still see the transport
            // failure itself rather than an ApiException.
            throw e
        }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // When the error body can't be parsed, a fallback is built from the status alone, e.g.
            // a 503 gives "503", "http_error" and "HTTP 503".
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        // Decoding sits outside the try, so a 2xx body that isn't a BaseResponse throws here
        // without a network-error log.
        val result = response.body<BaseResponse>()
        Log.d(TAG, "Success [$label]")
        return result
    }

    override suspend fun deleteEmployee(
        employeeId: String,
        organizationId: String
    ): BaseResponse {
        val label = "DELETE employee $employeeId from $organizationId"
        Log.d(TAG, label)
        // Only transport failures are logged as network errors; HTTP errors are handled below.
        val response: HttpResponse = try {
            getClient().delete("organizations/$organizationId/employees/$employeeId") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$label]", e)
            throw e
        }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // Same fallback as in addEmployeeToOrganization.
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        val result = response.body<BaseResponse>()
        Log.d(TAG, "Success [$label]")
        return result
    }

}
