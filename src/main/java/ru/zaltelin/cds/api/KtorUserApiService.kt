package ru.zaltelin.cds.api

import android.content.Context
import android.provider.Settings
import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import java.util.UUID
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.organization.request.OrganizationRequest
import ru.zaltelin.cds.data.organization.response.OrganizationResponse
import ru.zaltelin.cds.repositories.AuthRepository

/**
 * Organization calls against the user API. Network failures are logged and rethrown unchanged, and
 * non-2xx replies become ApiException.
 */
class KtorUserApiService(
    private val ktorClient: KtorClient,
    private val context: Context,
    private val authRepository: AuthRepository
) : BaseApiService(context), UserApiService {

    companion object {
        /**
         * Ktor does not fill the braced placeholders, so they must be replaced before this path is
         * requested.
         */
        private const val PATH_CREATE_FOLDER = "project/{projectId}/project-structure/{structureId}/project-document/{documentId}/create-folder"
        private const val PATH_CURRENT_CLIENT = "current-client"
        private const val PATH_DEMO_ACCESS = "demo-access"
        private const val PATH_DOCUMENT = "project/{projectId}/project-structure/{structureId}/project-document/{documentId}"
        private const val PATH_EMPLOYEES = "employees"
        private const val PATH_EMPLOYEES_BY_ORG = "employees?groupBy=organization"
        private const val PATH_INVITATION = "invite"
        private const val PATH_LICENSE = "licenses"
        private const val PATH_LICENSE_ADDONS = "license-addons"
        private const val PATH_LICENSE_CALCULATE = "licenses/calculate"
        private const val PATH_PAYMENTS_CONSTRUCTOR = "license-addons/calculate-constructor"
        private const val PATH_PAYMENTS_HISTORY = "payments"
        private const val PATH_PLANS = "tariff-plans"
        private const val PATH_PROJECT = "project"
        private const val PATH_PROJECTS = "projects"
        private const val PUSH = "push"
        private const val TAG        = "UserApiService"
        private const val PATH_ORGANIZATIONS = "organizations"
    }

    private fun getClient(): HttpClient = ktorClient.createApiClient(authRepository)

    private fun getDeviceId(): String = try {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: UUID.randomUUID().toString()
    } catch (e: Exception) { UUID.randomUUID().toString() }

    // ─── Organizations ─────────────────────────────────────────────────────────
    override suspend fun addOrganization(request: OrganizationRequest?): OrganizationResponse {
        val label = "POST organization"
        Log.d(TAG, label)
        // Only transport failures land here. HTTP error statuses return normally and are checked
        // below, so callers can tell the two apart.
        val response = try {
            getClient().post(PATH_ORGANIZATIONS) {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) { SentryLogcatAdapter.e(TAG, "❌ Network error [$label]", e); throw e }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // When the error body cannot be parsed, the error is built from the status alone. For
            // example, a 503 gives "503" and "HTTP 503".
            val error = parseError(response) ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        // The body is read only after the success check, so an error payload is never deserialized
        // as OrganizationResponse.
        return response.body<OrganizationResponse>().also { Log.d(TAG, "Success [$label]") }
    }

    /**
     * Same flow as addOrganization, but a PUT to organizations/{id} that returns a BaseResponse.
     */
    override suspend fun editOrganization(request: OrganizationRequest?, organizationId: String?): BaseResponse {
        val label = "PUT organization $organizationId"
        Log.d(TAG, label)
        val response = try {
            getClient().put("$PATH_ORGANIZATIONS/$organizationId") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) { SentryLogcatAdapter.e(TAG, "❌ Network error [$label]", e); throw e }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = parseError(response) ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        return response.body<BaseResponse>().also { Log.d(TAG, "Success [$label]") }
    }

}
