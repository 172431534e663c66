package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.BaseResponse

class KtorUserApiService : BaseApiService(), UserApiService {

    companion object

    override suspend fun approveConnectionRequest(employeeId: String, organizationId: String): BaseResponse {
        val context = "UserApiService"
        val label = "POST approve employee $employeeId"

        Log.d(context, label)
        val response: HttpResponse = try {
            getClient().post("organizations/$organizationId/employees/$employeeId/approve") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(context, "❌ Network error [$label]", e)
            throw e
        }

        Log.d(context, "$label status=${response.status.value}")
        // Any non-2xx status becomes an ApiException. If parseError returns null, the error is
        // built from the status alone, so a 404 gives code "404" and message "HTTP 404".
        if (!response.status.isSuccess()) {
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(context, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }

        // The body is decoded only after the status check, so error bodies are never read as
        // BaseResponse.
        val result = response.body<BaseResponse>()
        Log.d(context, "Success [$label]")
        return result
    }

    /**
     * Same flow as approveConnectionRequest; only the path segment differs.
     */
    override suspend fun cancelConnectionRequest(employeeId: String, organizationId: String): BaseResponse {
        val context = "UserApiService"
        val label = "POST cancel employee $employeeId"

        Log.d(context, label)
        val response: HttpResponse = try {
            getClient().post("organizations/$organizationId/employees/$employeeId/cancel") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(context, "❌ Network error [$label]", e)
            throw e
        }

        Log.d(context, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(context, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }

        val result = response.body<BaseResponse>()
        Log.d(context, "Success [$label]")
        return result
    }

}
