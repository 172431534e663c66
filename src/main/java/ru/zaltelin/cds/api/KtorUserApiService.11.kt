package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.project.request.ProjectRequest
import ru.zaltelin.cds.data.project.response.ProjectsApiResponse

/**
 * Each call logs the request, then its status, and either returns the decoded body or throws.
 * Errors also go to the Sentry logcat adapter.
 */
class KtorUserApiService : BaseApiService, UserApiService {

    companion object

    override suspend fun editProject(project: ProjectRequest, id: String): BaseResponse {
        val tag = "UserApiService"
        val message = "PUT project ${project.name}"
        Log.d(tag, message)
        val statement = try {
            // The id is appended unchanged, so id "42" gives "projects/42".
            getClient().put("projects/" + id) {
                this.commonRequest()
                this.setBody(project)
            }
        } catch (e: Exception) {
            io.sentry.android.core.SentryLogcatAdapter.e(
                tag,
                "❌ Network error [$message]",
                e
            )
            // Rethrown after logging so the caller still gets the original network exception.
            throw e
        }
        Log.d(tag, "$message status=${statement.status.value}")
        // isSuccess covers only 2xx statuses; anything else is turned into an ApiException.
        if (!statement.status.isSuccess()) {
            // Fallback when the error body can't be parsed: a 404 becomes code "404" with message
            // "HTTP 404".
            val apiError = parseError(statement) ?: ApiError(
                statement.status.value.toString(),
                "http_error",
                "",
                "HTTP ${statement.status.value}"
            )
            io.sentry.android.core.SentryLogcatAdapter.e(
                tag,
                "API error [$message]: ${apiError.message}"
            )
            throw ApiException(apiError)
        }
        // The body is decoded only after the status check, so an error body is never read as
        // BaseResponse.
        return statement.body<BaseResponse>().also { Log.d(tag, "Success [$message]") }
    }

    override suspend fun getProject(): ProjectsApiResponse {
        val tag = "UserApiService"
        val message = "GET projects"
        Log.d(tag, "GET projects")
        val statement = try {
            getClient().get("project") {
                commonRequest()
            }
        } catch (e: Exception) {
            io.sentry.android.core.SentryLogcatAdapter.e(
                tag,
                "❌ Network error [$message]",
                e
            )
            throw e
        }
        Log.d(tag, "$message status=${statement.status.value}")
        if (!statement.status.isSuccess()) {
            val apiError = parseError(statement) ?: ApiError(
                statement.status.value.toString(),
                "http_error",
                "",
                "HTTP ${statement.status.value}"
            )
            io.sentry.android.core.SentryLogcatAdapter.e(
                tag,
                "API error [$message]: ${apiError.message}"
            )
            throw ApiException(apiError)
        }
        return statement.body<ProjectsApiResponse>().also { Log.d(tag, "Success [$message]") }
    }

}
