package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.organization.request.TypeAction
import ru.zaltelin.cds.data.project.response.ProjectResponse

class KtorUserApiService : BaseApiService(), UserApiService {

    companion object

    override suspend fun disconnectFrom(
        id: String,
        employee: String,
        typeAction: TypeAction
    ): BaseResponse {
        val tag = "UserApiService"
        val msg = "POST disconnect from organization $id"
        Log.d(tag, msg)

        // Catching Exception also catches coroutine CancellationException, but it is rethrown
        // after logging, so cancellation still propagates to the caller.
        val response = try {
            // The id is inserted directly into the URL path.
            getClient().post("organizations/$id/requests") {
                commonRequest(this)
                setBody(typeAction)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(tag, "❌ Network error [$msg]", e)
            throw e
        }

        Log.d(tag, "$msg status=${response.status.value}")

        // Any non-2xx status throws ApiException instead of returning. For example, an unparseable
        // 503 becomes code "503" with message "HTTP 503".
        if (!response.status.isSuccess()) {
            // Fall back to a generic error when the body cannot be parsed
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(tag, "API error [$msg]: ${error.message}")
            throw ApiException(error)
        }
        // Deserialization runs only after the status check. Its failures are not caught here, so
        // they reach the caller without a Sentry report.
        return response.body<BaseResponse>().also { Log.d(tag, "Success [$msg]") }
    }

    override suspend fun getProjects(): List<ProjectResponse> {
        val tag = "UserApiService"
        val msg = "GET projects"
        Log.d(tag, msg)
        val response = try {
            getClient().get("projects") {
                commonRequest(this)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(tag, "❌ Network error [$msg]", e)
            throw e
        }
        Log.d(tag, "$msg status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // Fall back to a generic error when the body cannot be parsed
            val error = parseError(response) ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(tag, "API error [$msg]: ${error.message}")
            throw ApiException(error)
        }
        return response.body<List<ProjectResponse>>().also { Log.d(tag, "Success [$msg]") }
    }


}
