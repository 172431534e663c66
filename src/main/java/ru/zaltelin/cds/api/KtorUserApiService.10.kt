package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.isSuccess
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.project.request.ProjectRequest
import ru.zaltelin.cds.data.project.response.ProjectResponse

class KtorUserApiService : BaseApiService(), UserApiService {

    companion object {
        private const val TAG = "UserApiService"
    }

    override suspend fun getProject(id: String): ProjectResponse {
        val label = "GET project $id"
        Log.d(TAG, label)
        val response = try {
            getClient().get {
                url("projects/$id")
                commonRequest()
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$label]", e)
            // The exception is logged and rethrown unchanged, so callers still see the original
            // network failure.
            throw e
        }

        Log.d(TAG, "$label status=${response.status.value}")
        // Any non-2xx status throws ApiException, so a body is returned only on success.
        if (!response.status.isSuccess()) {
            // When parseError yields null, the error is built from the status alone. For example,
            // a 404 becomes code "404" with message "HTTP 404".
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }

        // Decoding happens outside the try above, so a decode failure propagates without the
        // network-error log.
        return response.body<ProjectResponse>().also {
            Log.d(TAG, "Success [$label]")
        }
    }

    override suspend fun addProject(project: ProjectRequest) : BaseResponse {
        val label = "POST project"
        Log.d(TAG, label)
        val response = try {
            getClient().post {
                url("projects")
                commonRequest()
                setBody(project)
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$label]", e)
            throw e
        }

        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }

        return response.body<BaseResponse>().also {
            Log.d(TAG, "Success [$label]")
        }
    }
}
