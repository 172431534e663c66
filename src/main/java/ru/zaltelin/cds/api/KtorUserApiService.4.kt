package ru.zaltelin.cds.api

import android.util.Log
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.employee.request.AddEmployeeRequest
import ru.zaltelin.cds.data.employee.request.EmployeeLicenseRequest

class KtorUserApiService : BaseApiService(), UserApiService {

    companion object {
        private const val TAG = "UserApiService"
    }

    override suspend fun editEmployee(licenseType: EmployeeLicenseRequest, employeeId: String): BaseResponse {
        // One tag labels every log line of this call so they can be matched up.
        val tag = "PUT employee $employeeId"
        Log.d(TAG, tag)

        // Transport failures are reported to Sentry and rethrown unchanged, so callers get the
        // original exception rather than an ApiException.
        val response = try {
            getClient().put("employees/$employeeId") {
                commonRequest()
                setBody(licenseType)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$tag]", e)
            throw e
        }

        Log.d(TAG, "$tag status=${response.status.value}")

        // A non-2xx status never reaches body decoding and always ends in an ApiException, e.g. a
        // 404 without a parsable body gives errorCode "404" and message "HTTP 404".
        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body holds no parsable API error
            val apiError = response.parseError() ?: ApiError(
                errorCode = response.status.value.toString(),
                errorType = "http_error",
                from = "",
                message = "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$tag]: ${apiError.message}")
            throw ApiException(apiError)
        }

        // Decoding runs only after the success check, so BaseResponse is never read from an error
        // body.
        return response.body<BaseResponse>().also { Log.d(TAG, "Success [$tag]") }
    }

    override suspend fun addEmployee(addEmployeeRequest: AddEmployeeRequest): BaseResponse {
        val tag = "POST add employee ${addEmployeeRequest.client}"
        Log.d(TAG, tag)

        // Same split as editEmployee: network failures propagate as thrown, HTTP errors become
        // ApiException.
        val response = try {
            getClient().post("employees") {
                commonRequest()
                setBody(addEmployeeRequest)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$tag]", e)
            throw e
        }

        Log.d(TAG, "$tag status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body holds no parsable API error
            val apiError = response.parseError() ?: ApiError(
                errorCode = response.status.value.toString(),
                errorType = "http_error",
                from = "",
                message = "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$tag]: ${apiError.message}")
            throw ApiException(apiError)
        }

        return response.body<BaseResponse>().also { Log.d(TAG, "Success [$tag]") }
    }
}
