package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.http.isSuccess
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.organization.response.GetOrganizationResponse

/**
 * Every call either returns the decoded body or throws.
 */
class KtorUserApiService : BaseApiService(), UserApiService {

    companion object {
        private const val TAG = "UserApiService"
    }

    override suspend fun deleteOrganization(
        id: String,
    ): BaseResponse {
        val endpoint = "DELETE organization $id"

        Log.d(TAG, endpoint)

        val response = try {
            client.delete("organizations/$id") { commonRequest() }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$endpoint]", e)
            // Rethrowing after logging keeps the original exception for the caller, and a
            // coroutine CancellationException caught here still propagates.
            throw e
        }

        Log.d(TAG, "$endpoint status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // When the error body cannot be parsed, the status alone becomes the error: a 404
            // gives code "404", type "http_error" and message "HTTP 404".
            val apiError = response.parseError()
                ?: ApiError(
                    code = response.status.value.toString(),
                    type = "http_error",
                    detail = "",
                    message = "HTTP ${response.status.value}"
                )
            Log.e(TAG, "API error [$endpoint]: ${apiError.message}")
            throw ApiException(apiError)
        }

        // The body is decoded only after a 2xx status, so error payloads never reach the success
        // type.
        return response.body<BaseResponse>().also {
            Log.d(TAG, "Success [$endpoint]")
        }
    }

    override suspend fun getOrganizations(inn: String?): List<GetOrganizationResponse> {
        val endpoint = "GET organizations"

        Log.d(TAG, endpoint)

        val response = try {
            client.get("organizations") {
                commonRequest()
                // Filter by INN only when one is given
                inn?.let { url { parameters.append("inn", it) } }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${response.status.value}")

        if (!response.status.isSuccess()) {
            val apiError = response.parseError()
                ?: ApiError(
                    code = response.status.value.toString(),
                    type = "http_error",
                    detail = "",
                    message = "HTTP ${response.status.value}"
                )
            Log.e(TAG, "API error [$endpoint]: ${apiError.message}")
            throw ApiException(apiError)
        }

        return response.body<List<GetOrganizationResponse>>().also {
            Log.d(TAG, "Success [$endpoint]")
        }
    }
}
