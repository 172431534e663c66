package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.encodeURLQueryComponent
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.employee.response.EmployeeSearchResponse

// Suspend requests for the demo-access and employee-search endpoints. They
// log their progress and turn error responses into exceptions.
class KtorUserApiService : BaseApiService(), UserApiService {

    companion object {
    }

    override suspend fun request(): ru.zaltelin.cds.data.BaseResponse {
        Log.d("UserApiService", "request demo access")
        return try {
            getClient().post("demo-access") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UserApiService", "❌ Network error [request demo access]", e)
            // The original exception is rethrown after logging, not wrapped in ApiException.
            throw e
        }.also { response ->
            Log.d("UserApiService", "request demo access status=${response.status.value}")
        }.let { response ->
            if (!response.status.isSuccess()) {
                // Fall back to a generic error when the body holds none
                val error = parseError(response) ?: ApiError(
                    response.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${response.status.value}"
                )
                SentryLogcatAdapter.e("UserApiService", "API error [request demo access]: ${error.message}")
                throw ApiException(error)
            }
            response.body<BaseResponse>().also {
                Log.d("UserApiService", "Success [request demo access]")
            }
        }
    }

    override suspend fun searchEmployeeByName(name: String): List<ru.zaltelin.cds.data.employee.response.EmployeeSearchResponse> {
        // This label goes into every log and Sentry message for the call, so the searched name
        // appears in them.
        val context = "search employee $name"
        Log.d("UserApiService", context)
        return try {
            // The name is percent-encoded so characters such as "&" or "=" stay inside the search
            // value instead of starting a new query parameter.
            getClient().get("clients?code=utf-8&search=${name.encodeURLQueryComponent()}") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UserApiService", "❌ Network error [$context]", e)
            // The network exception is rethrown unchanged, so callers can tell transport failures
            // apart from ApiException, which only means the server answered with a non-2xx status.
            throw e
        }.also { response ->
            Log.d("UserApiService", "$context status=${response.status.value}")
        }.let { response ->
            if (!response.status.isSuccess()) {
                // Fall back to a generic error when the body holds none
                val error = parseError(response) ?: ApiError(
                    response.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${response.status.value}"
                )
                SentryLogcatAdapter.e("UserApiService", "API error [$context]: ${error.message}")
                throw ApiException(error)
            }
            // Reached only on a 2xx status. Error bodies are never decoded as the list.
            response.body<List<EmployeeSearchResponse>>().also {
                Log.d("UserApiService", "Success [$context]")
            }
        }
    }

}
