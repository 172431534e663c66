package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.client.request.ClientRequest
import ru.zaltelin.cds.data.login.model.response.ClientDataResponse

/**
 * Both calls use the same "current-client" path: GET reads it, and PUT sends the given
 * ClientRequest.
 */
class KtorUserApiService : UserApiService, BaseApiService() {

    companion object

    override suspend fun currentClient(): ClientDataResponse {
        val tag = "UserApiService"
        val action = "GET current client"

        Log.d(tag, action)

        val response = try {
            getClient().request {
                url("current-client")
                commonRequest()
                method = HttpMethod.Get
            }
        } catch (e: Exception) {
            // Transport failures are reported to Sentry and rethrown unchanged, so callers still
            // get the original exception.
            SentryLogcatAdapter.e(tag, "❌ Network error [$action]", e)
            throw e
        }

        Log.d(tag, "$action status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // When the error body can't be parsed, an ApiError is built from the status alone, so
            // a 503 gives "503" and "HTTP 503".
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(tag, "API error [$action]: ${error.message}")
            throw ApiException(error)
        }

        // The body is decoded only after the status check, so error payloads are never read as
        // ClientDataResponse.
        return response.body<ClientDataResponse>().also {
            Log.d(tag, "Success [$action]")
        }
    }

    override suspend fun changeCurrentClient(clientRequest: ClientRequest): BaseResponse {
        val tag = "UserApiService"
        val action = "put current client"

        Log.d(tag, action)

        val response = try {
            getClient().request {
                url("current-client")
                commonRequest()
                setBody(clientRequest)
                method = HttpMethod.Put
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(tag, "❌ Network error [$action]", e)
            throw e
        }

        Log.d(tag, "$action status=${response.status.value}")

        if (!response.status.isSuccess()) {
            val error = parseError(response)
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(tag, "API error [$action]: ${error.message}")
            throw ApiException(error)
        }

        return response.body<BaseResponse>().also {
            Log.d(tag, "Success [$action]")
        }
    }
}
