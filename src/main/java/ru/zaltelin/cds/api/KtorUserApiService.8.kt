package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.organization.request.TypeAction

class KtorUserApiService : BaseApiService(), UserApiService {

    override suspend fun transferOrganizationRequest(
        employeeId: String,
        organizationId: String
    ): BaseResponse {
        // This label tags every log line of the call, so one request can be traced from start to
        // success or failure.
        val what = "POST transfer employee $employeeId"
        Log.d(TAG, what)
        val response: HttpResponse = try {
            val client = getClient()
            val builder = HttpRequestBuilder()
            builder.url("organizations/$organizationId/employees/$employeeId/transfer")
            commonRequest(builder)
            builder.method = HttpMethod.Post
            // Only transport failures throw here; non-success statuses come back as a response and
            // are checked below.
            HttpStatement(builder, client).execute()
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$what]", e)
            // The exception is logged and rethrown unchanged, so callers still see the original
            // network error.
            throw e
        }
        Log.d(TAG, "$what status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // A body that cannot be read as an error falls back to a generic one, so a 404 becomes
            // code "404", kind "http_error", message "HTTP 404".
            val err = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e(TAG, "API error [$what]: ${err.message}")
            throw ApiException(err)
        }
        return response.call.body<BaseResponse>()
            .also { Log.d(TAG, "Success [$what]") }
    }

    override suspend fun connectTo(
        id: String,
        employee: String,
        typeAction: TypeAction
    ): BaseResponse {
        val what = "POST connect to organization $id"
        Log.d(TAG, what)
        val response: HttpResponse = try {
            val client = getClient()
            val builder = HttpRequestBuilder()
            builder.url("organizations/$id/requests")
            commonRequest(builder)
            builder.setBody(typeAction)
            builder.method = HttpMethod.Post
            HttpStatement(builder, client).execute()
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$what]", e)
            throw e
        }
        Log.d(TAG, "$what status=${response.status.value}")
        // Any non-2xx status becomes an ApiException.
        if (!response.status.isSuccess()) {
            val err = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e(TAG, "API error [$what]: ${err.message}")
            throw ApiException(err)
        }
        return response.call.body<BaseResponse>()
            .also { Log.d(TAG, "Success [$what]") }
    }

    companion object {
        private const val TAG = "UserApiService"
    }
}
