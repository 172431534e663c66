/*
 * Wraps the app's user-facing REST endpoints (organizations, employees, projects, licenses,
 * payments, the current client, push tokens, invitations, project folders and documents) and also
 * handles file upload and download, all on a Ktor HttpClient built from KtorClient with the
 * AuthRepository. Almost every method follows the same path. It logs a label, sends the request
 * with commonRequest() and an optional JSON body, and logs and rethrows any exception thrown while
 * sending. It then turns a status outside 2xx into ApiException and finally deserializes the body
 * into the declared type. uploadFile and downloadFile do not call commonRequest(): one posts
 * multipart bytes chosen by MimeTypeMap, the other streams into the cache directory and returns a
 * FileProvider Uri. No mutable state is held; each call gets its client anew, so the methods can
 * be called in any order.
 */
package ru.zaltelin.cds.api

import android.content.Context
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.delete
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLQueryComponent
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID
import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.account.response.EmployeeDetailsResponse
import ru.zaltelin.cds.data.account.response.EmployeesResponse
import ru.zaltelin.cds.data.account.response.FileUploadResponse
import ru.zaltelin.cds.data.auth.PushToken
import ru.zaltelin.cds.data.client.model.InvitationByEmailRequest
import ru.zaltelin.cds.data.client.request.ClientRequest
import ru.zaltelin.cds.data.document.request.CreateFolder
import ru.zaltelin.cds.data.employee.request.AddEmployeeRequest
import ru.zaltelin.cds.data.employee.request.EmployeeIdRequest
import ru.zaltelin.cds.data.employee.request.EmployeeLicenseRequest
import ru.zaltelin.cds.data.employee.response.EmployeeSearchResponse
import ru.zaltelin.cds.data.licenses.request.CalculateLicenseRequest
import ru.zaltelin.cds.data.licenses.request.LicenseCalculateRequest
import ru.zaltelin.cds.data.licenses.request.PayLicenseRequest
import ru.zaltelin.cds.data.licenses.response.CalculateLicenseResponse
import ru.zaltelin.cds.data.licenses.response.LicenseAddonResponse
import ru.zaltelin.cds.data.licenses.response.LicenseCalculateResponse
import ru.zaltelin.cds.data.licenses.response.LicenseStatusResponse
import ru.zaltelin.cds.data.login.model.response.ClientDataResponse
import ru.zaltelin.cds.data.organization.request.OrganizationRequest
import ru.zaltelin.cds.data.organization.request.TypeAction
import ru.zaltelin.cds.data.organization.response.GetOrganizationResponse
import ru.zaltelin.cds.data.organization.response.OrganizationResponse
import ru.zaltelin.cds.data.payment.response.PaymentHistoryResponse
import ru.zaltelin.cds.data.profile.ProfileResponse
import ru.zaltelin.cds.data.profile.UpdateProfileRequest
import ru.zaltelin.cds.data.project.request.ProjectRequest
import ru.zaltelin.cds.data.project.response.ProjectResponse
import ru.zaltelin.cds.data.project.response.ProjectsApiResponse
import ru.zaltelin.cds.data.tariffplan.TariffPlanResponse
import ru.zaltelin.cds.repositories.AuthRepository
import ru.zaltelin.cds.repositories.UploadFile

/**
 * The Android Context is handed to BaseApiService and is also used directly for the ANDROID_ID
 * lookup, cacheDir and FileProvider. Every API method is a suspend function. A caller can receive
 * either the unchanged transport exception or an ApiException built from an error status.
 */
class KtorUserApiService(
    private val ktorClient: KtorClient,
    private val context: Context,
    private val authRepository: AuthRepository
) : BaseApiService(context), UserApiService {

    companion object {
        /**
         * Path templates use {projectId}, {structureId} and {documentId} placeholders, the same
         * form that createFolder and deleteDocument fill by plain string replacement.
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
        /**
         * Log tag; several methods pass the literal "UserApiService" instead, which is the same
         * text, so filtering Logcat by this tag catches both.
         */
        private const val TAG        = "UserApiService"
        private const val PATH_ORGANIZATIONS = "organizations"
    }

    /**
     * Asks ktorClient for an HttpClient built around authRepository on every call. No method keeps
     * the result between requests, so each request uses whatever createApiClient returns at that
     * moment.
     */
    private fun getClient(): HttpClient = ktorClient.createApiClient(authRepository)

    /**
     * Uses the platform ANDROID_ID; a null result or any exception falls back to a random UUID. In
     * the fallback case every call yields a different value, so the device id sent with uploads is
     * then not stable across calls.
     */
    private fun getDeviceId(): String = try {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: UUID.randomUUID().toString()
    } catch (e: Exception) { UUID.randomUUID().toString() }

    // ─── Organizations ─────────────────────────────────────────────────────────
    override suspend fun addOrganization(request: OrganizationRequest): OrganizationResponse {
        // The label is reused in the start, status, error and success log lines, so all lines of
        // one call can be matched in Logcat.
        val label = "POST organization"
        Log.d(TAG, label)
        // Only exceptions raised while sending land in this catch. They are logged through
        // Sentry's Logcat adapter and rethrown unchanged, so callers see the raw transport
        // exception rather than ApiException.
        val response = try {
            getClient().post(PATH_ORGANIZATIONS) {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) { SentryLogcatAdapter.e(TAG, "❌ Network error [$label]", e); throw e }
        Log.d(TAG, "$label status=${response.status.value}")
        // isSuccess() accepts only 200..299; any other status ends the call with ApiException
        // before the body is deserialized.
        if (!response.status.isSuccess()) {
            // When parseError() returns null, the fallback keeps only the status. For example, a
            // bare 503 becomes code "503", error "http_error", an empty timestamp and message
            // "HTTP 503".
            val error = response.parseError() ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        // Deserialization runs outside the try. A 2xx body that does not match
        // OrganizationResponse throws from this line without the network-error log entry.
        return response.body<OrganizationResponse>().also { Log.d(TAG, "Success [$label]") }
    }

    /**
     * organizationId is inserted into the path as given; for example, "42" gives PUT
     * organizations/42 with the request as the JSON body.
     */
    override suspend fun editOrganization(request: OrganizationRequest, organizationId: String): BaseResponse {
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
            val error = response.parseError() ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        return response.body<BaseResponse>().also { Log.d(TAG, "Success [$label]") }
    }

    /**
     * Failures here are logged with android.util.Log directly rather than SentryLogcatAdapter; the
     * error flow is otherwise the same as in addOrganization.
     */
    override suspend fun deleteOrganization(
        id: String,
    ): BaseResponse {
        val endpoint = "DELETE organization $id"

        Log.d(TAG, endpoint)

        val response = try {
            // No body is sent; the organization is chosen only by the id path segment.
            getClient().delete("organizations/$id") { commonRequest() }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // The named arguments show the parameter order that the other methods pass
            // positionally: code, error, timestamp, message.
            val apiError = response.parseError()
                ?: ApiError(
                    code = response.status.value.toString(),
                    error = "http_error",
                    timestamp = "",
                    message = "HTTP ${response.status.value}"
                )
            Log.e(TAG, "API error [$endpoint]: ${apiError.message}")
            throw ApiException(apiError)
        }

        return response.body<BaseResponse>().also {
            Log.d(TAG, "Success [$endpoint]")
        }
    }

    /**
     * The result is the list the server returns for this request, either unfiltered or narrowed by
     * inn. A 2xx response with an empty JSON array yields an empty list rather than an error.
     */
    override suspend fun getOrganizations(inn: String?): List<GetOrganizationResponse> {
        val endpoint = "GET organizations"

        Log.d(TAG, endpoint)

        val response = try {
            getClient().get("organizations") {
                commonRequest()
                // Filter by INN only when one is given
                inn?.let { inn -> url { parameters.append("inn", inn) } }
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
                    error = "http_error",
                    timestamp = "",
                    message = "HTTP ${response.status.value}"
                )
            Log.e(TAG, "API error [$endpoint]: ${apiError.message}")
            throw ApiException(apiError)
        }

        return response.body<List<GetOrganizationResponse>>().also {
            Log.d(TAG, "Success [$endpoint]")
        }
    }

    /**
     * The groupBy=organization query is part of the path literal, so the client parses it into the
     * URL's query parameters.
     */
    override suspend fun getEmployees(): List<EmployeesResponse> {
        Log.d(TAG, "GET employees")
        val response = try {
            getClient().get("employees?groupBy=organization") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [GET employees]", e)
            throw e
        }
        Log.d(TAG, "GET employees status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body holds no parsable error
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [GET employees]: ${error.message}")
            throw ApiException(error)
        }
        // response.call.body reads the same body that response.body would; both forms appear in
        // this class.
        val body = response.call.body<List<EmployeesResponse>>()
        Log.d(TAG, "Success [GET employees]")
        return body
    }

    /**
     * The id is interpolated into the path unchanged; for example, "5" gives GET employees/5.
     */
    override suspend fun getEmployee(id: String): EmployeeDetailsResponse {
        Log.d(TAG, "GET employee $id")
        val response = try {
            getClient().get("employees/$id") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [GET employee $id]", e)
            throw e
        }
        Log.d(TAG, "GET employee $id status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body holds no parsable error
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [GET employee $id]: ${error.message}")
            throw ApiException(error)
        }
        val body = response.call.body<EmployeeDetailsResponse>()
        Log.d(TAG, "Success [GET employee $id]")
        return body
    }

    /**
     * Only the license payload travels in the body; the employee is identified solely by the
     * employeeId path segment.
     */
    override suspend fun editEmployee(licenseType: EmployeeLicenseRequest, employeeId: String): BaseResponse {
        val tag = "PUT employee $employeeId"
        Log.d(TAG, tag)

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

        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body holds no parsable API error
            val apiError = response.parseError() ?: ApiError(
                code = response.status.value.toString(),
                error = "http_error",
                timestamp = "",
                message = "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$tag]: ${apiError.message}")
            throw ApiException(apiError)
        }

        return response.body<BaseResponse>().also { Log.d(TAG, "Success [$tag]") }
    }

    override suspend fun addEmployee(addEmployeeRequest: AddEmployeeRequest): BaseResponse {
        // addEmployeeRequest.client appears only in the log label. The whole request object is
        // serialized as the JSON body.
        val tag = "POST add employee ${addEmployeeRequest.client}"
        Log.d(TAG, tag)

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
                code = response.status.value.toString(),
                error = "http_error",
                timestamp = "",
                message = "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$tag]: ${apiError.message}")
            throw ApiException(apiError)
        }

        return response.body<BaseResponse>().also { Log.d(TAG, "Success [$tag]") }
    }

    /**
     * The organization comes from the path and the employee id from the body. For example,
     * organizationId "3" posts to organizations/3/employees.
     */
    override suspend fun addEmployeeToOrganization(
        employeeIdRequest: EmployeeIdRequest,
        organizationId: String
    ): BaseResponse {
        val label = "POST add employee ${employeeIdRequest.employee}"
        Log.d(TAG, label)
        // Only transport failures are logged as network errors; HTTP errors are handled below.
        val response: HttpResponse = try {
            getClient().post("organizations/$organizationId/employees") {
                commonRequest()
                setBody(employeeIdRequest)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$label]", e)
            throw e
        }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError() ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        val result = response.body<BaseResponse>()
        Log.d(TAG, "Success [$label]")
        return result
    }

    /**
     * The argument order is the reverse of the path order. For example, ("7", "3") sends DELETE
     * organizations/3/employees/7.
     */
    override suspend fun deleteEmployee(
        employeeId: String,
        organizationId: String
    ): BaseResponse {
        val label = "DELETE employee $employeeId from $organizationId"
        Log.d(TAG, label)
        // Only transport failures are logged as network errors; HTTP errors are handled below.
        val response: HttpResponse = try {
            getClient().delete("organizations/$organizationId/employees/$employeeId") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$label]", e)
            throw e
        }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError() ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        val result = response.body<BaseResponse>()
        Log.d(TAG, "Success [$label]")
        return result
    }

    /**
     * Posts with no body to demo-access. The same log, status-check and deserialization steps are
     * written as one expression chained through also and let.
     */
    override suspend fun request(): ru.zaltelin.cds.data.BaseResponse {
        Log.d("UserApiService", "request demo access")
        return try {
            getClient().post("demo-access") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UserApiService", "❌ Network error [request demo access]", e)
            throw e
        }.also { response ->
            Log.d("UserApiService", "request demo access status=${response.status.value}")
        }.let { response ->
            if (!response.status.isSuccess()) {
                // Fall back to a generic error when the body holds none
                val error = response.parseError() ?: ApiError(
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

    /**
     * Inside this method the local name context is the log label string, which shadows the class's
     * Android Context property.
     */
    override suspend fun searchEmployeeByName(name: String): List<ru.zaltelin.cds.data.employee.response.EmployeeSearchResponse> {
        val context = "search employee $name"
        Log.d("UserApiService", context)
        return try {
            // encodeURLQueryComponent percent-encodes spaces and non-ASCII characters as UTF-8
            // before the name joins the query; for example, "a b" becomes "a%20b". The code=utf-8
            // parameter is always sent as a fixed literal.
            getClient().get("clients?code=utf-8&search=${name.encodeURLQueryComponent()}") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UserApiService", "❌ Network error [$context]", e)
            throw e
        }.also { response ->
            Log.d("UserApiService", "$context status=${response.status.value}")
        }.let { response ->
            if (!response.status.isSuccess()) {
                // Fall back to a generic error when the body holds none
                val error = response.parseError() ?: ApiError(
                    response.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${response.status.value}"
                )
                SentryLogcatAdapter.e("UserApiService", "API error [$context]: ${error.message}")
                throw ApiException(error)
            }
            // A 2xx response carrying an empty JSON array returns an empty list, not an exception.
            response.body<List<EmployeeSearchResponse>>().also {
                Log.d("UserApiService", "Success [$context]")
            }
        }
    }

    /**
     * Here, too, context is a local String tag rather than the Android Context. The POST has no
     * body; the approve action is named only by the final path segment.
     */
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
        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(context, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }

        val result = response.body<BaseResponse>()
        Log.d(context, "Success [$label]")
        return result
    }

    /**
     * Identical to approveConnectionRequest except for the final path segment, cancel.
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
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(context, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }

        val result = response.body<BaseResponse>()
        Log.d(context, "Success [$label]")
        return result
    }

    /**
     * Builds the request by hand. The builder gets its URL, commonRequest() and the POST method,
     * then HttpStatement(builder, client).execute() sends it and returns a response whose body can
     * still be read after the call.
     */
    override suspend fun transferOrganizationRequest(
        employeeId: String,
        organizationId: String
    ): BaseResponse {
        val what = "POST transfer employee $employeeId"
        Log.d(TAG, what)
        val response: HttpResponse = try {
            val client = getClient()
            val builder = HttpRequestBuilder()
            builder.url("organizations/$organizationId/employees/$employeeId/transfer")
            builder.commonRequest()
            // The method is set after commonRequest(), so POST is what gets sent whatever the
            // builder held before.
            builder.method = HttpMethod.Post
            HttpStatement(builder, client).execute()
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$what]", e)
            throw e
        }
        Log.d(TAG, "$what status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val err = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e(TAG, "API error [$what]: ${err.message}")
            throw ApiException(err)
        }
        // The body is read through response.call, which gives the same result as response.body
        // here.
        return response.call.body<BaseResponse>()
            .also { Log.d(TAG, "Success [$what]") }
    }

    /**
     * Posts typeAction as the JSON body to organizations/{id}/requests. disconnectFrom posts to
     * the same path with the same body type, so the server can tell the two calls apart only by
     * the TypeAction value.
     */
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
            builder.commonRequest()
            // The body is set before the method; the order does not matter for HttpRequestBuilder,
            // because both are only read when the statement executes.
            builder.setBody(typeAction)
            builder.method = HttpMethod.Post
            HttpStatement(builder, client).execute()
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$what]", e)
            throw e
        }
        Log.d(TAG, "$what status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val err = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e(TAG, "API error [$what]: ${err.message}")
            throw ApiException(err)
        }
        return response.call.body<BaseResponse>()
            .also { Log.d(TAG, "Success [$what]") }
    }

    /**
     * Sends the same request shape as connectTo through the shorter post {} form; the requested
     * action is carried by typeAction.
     */
    override suspend fun disconnectFrom(
        id: String,
        employee: String,
        typeAction: TypeAction
    ): BaseResponse {
        val tag = "UserApiService"
        val msg = "POST disconnect from organization $id"
        Log.d(tag, msg)

        val response = try {
            getClient().post("organizations/$id/requests") {
                commonRequest()
                setBody(typeAction)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(tag, "❌ Network error [$msg]", e)
            throw e
        }

        Log.d(tag, "$msg status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // Fall back to a generic error when the body cannot be parsed
            val error = response.parseError() ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(tag, "API error [$msg]: ${error.message}")
            throw ApiException(error)
        }
        return response.body<BaseResponse>().also { Log.d(tag, "Success [$msg]") }
    }

    /**
     * Reads the list from projects (plural). The no-argument getProject() reads project (singular)
     * into ProjectsApiResponse instead.
     */
    override suspend fun getProjects(): List<ProjectResponse> {
        val tag = "UserApiService"
        val msg = "GET projects"
        Log.d(tag, msg)
        val response = try {
            getClient().get("projects") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(tag, "❌ Network error [$msg]", e)
            throw e
        }
        Log.d(tag, "$msg status=${response.status.value}")

        if (!response.status.isSuccess()) {
            // Fall back to a generic error when the body cannot be parsed
            val error = response.parseError() ?: ApiError(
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

    override suspend fun getProject(id: String): ProjectResponse {
        val label = "GET project $id"
        Log.d(TAG, label)
        val response = try {
            // The URL is set inside the builder rather than passed to get(); for example, id "8"
            // targets projects/8.
            getClient().get {
                url("projects/$id")
                commonRequest()
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ Network error [$label]", e)
            throw e
        }

        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }

        return response.body<ProjectResponse>().also {
            Log.d(TAG, "Success [$label]")
        }
    }

    override suspend fun addProject(project: ProjectRequest) : BaseResponse {
        val label = "POST project"
        Log.d(TAG, label)
        val response = try {
            // Creates a project by POST to projects with the ProjectRequest as the JSON body, and
            // returns only the generic BaseResponse.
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
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }

        return response.body<BaseResponse>().also {
            Log.d(TAG, "Success [$label]")
        }
    }

    /**
     * The log label shows project.name, but the path uses id, so the id argument alone decides
     * which project is updated.
     */
    override suspend fun editProject(project: ProjectRequest, id: String): BaseResponse {
        val tag = "UserApiService"
        val message = "PUT project ${project.name}"
        Log.d(tag, message)
        val statement = try {
            // The path is built by concatenation; for example, id "15" gives PUT projects/15.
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
            throw e
        }
        Log.d(tag, "$message status=${statement.status.value}")
        if (!statement.status.isSuccess()) {
            val apiError = statement.parseError() ?: ApiError(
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
        return statement.body<BaseResponse>().also { Log.d(tag, "Success [$message]") }
    }

    /**
     * This overload without an id reads project (singular). It shares its log label with
     * getProjects, so Logcat lines alone do not show which of the two ran.
     */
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
            val apiError = statement.parseError() ?: ApiError(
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

    /**
     * Fetches the current license state from licenses with a plain GET and no parameters.
     */
    override suspend fun getLicense(): LicenseStatusResponse {
        val operation = "GET license"
        Log.d("UserApiService", operation)

        val response = try {
            getClient().get("licenses") {
                commonRequest()
            }
        } catch (e: Exception) {
            Log.e("UserApiService", "❌ Network error [$operation]", e)
            throw e
        }

        Log.d("UserApiService", "$operation status=${response.status.value}")

        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e("UserApiService", "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }

        val result = response.body<LicenseStatusResponse>()
        Log.d("UserApiService", "Success [$operation]")
        return result
    }

    /**
     * Posts to the same licenses path as processPayment. The two differ only in request type,
     * PayLicenseRequest here and CalculateLicenseRequest there, and both return
     * LicenseAddonResponse.
     */
    override suspend fun payLicense(request: PayLicenseRequest): LicenseAddonResponse {
        val operation = "pay license"
        Log.d("UserApiService", operation)

        val response = try {
            getClient().post("licenses") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            Log.e("UserApiService", "❌ Network error [$operation]", e)
            throw e
        }

        Log.d("UserApiService", "$operation status=${response.status.value}")

        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e("UserApiService", "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }

        val result = response.body<LicenseAddonResponse>()
        Log.d("UserApiService", "Success [$operation]")
        return result
    }

    /**
     * Uses the generic request {} builder with the method set explicitly to GET, targeting
     * current-client.
     */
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
            SentryLogcatAdapter.e(tag, "❌ Network error [$action]", e)
            throw e
        }

        Log.d(tag, "$action status=${response.status.value}")

        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(tag, "API error [$action]: ${error.message}")
            throw ApiException(error)
        }

        return response.body<ClientDataResponse>().also {
            Log.d(tag, "Success [$action]")
        }
    }

    /**
     * PUTs a ClientRequest to current-client. saveProfile also PUTs to this path, but sends an
     * UpdateProfileRequest and reads a ProfileResponse.
     */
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
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(tag, "API error [$action]: ${error.message}")
            throw ApiException(error)
        }

        return response.body<BaseResponse>().also {
            Log.d(tag, "Success [$action]")
        }
    }

    /**
     * POST license-addons
     */
    override suspend fun addLicense(license: LicenseCalculateRequest): LicenseAddonResponse {
        // Posts the LicenseCalculateRequest to license-addons and returns the created addon.
        // calculateLicenseConstructor accepts the same request type at
        // license-addons/calculate-constructor.
        val label = "GET license"
        Log.d(TAG, label)
        // Only transport failures are logged as network errors; HTTP errors are handled below
        val response = try {
            getClient().post("license-addons") {
                commonRequest()
                setBody(license)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$label]", e)
            throw e
        }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        val result = response.body<LicenseAddonResponse>()
        Log.d(TAG, "Success [$label]")
        return result
    }


    /**
     * POST license-addons/calculate-constructor
     * Рассчитать лицензию
     */
    override suspend fun calculateLicenseConstructor(license: LicenseCalculateRequest): LicenseCalculateResponse {
        // Returns a LicenseCalculateResponse for the given LicenseCalculateRequest through the
        // calculate-constructor endpoint.
        val label = "calculate license"
        Log.d(TAG, label)
        // Only transport failures are logged as network errors; HTTP errors are handled below
        val response = try {
            getClient().post("license-addons/calculate-constructor") {
                commonRequest()
                setBody(license)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$label]", e)
            throw e
        }
        Log.d(TAG, "$label status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$label]: ${error.message}")
            throw ApiException(error)
        }
        val result = response.body<LicenseCalculateResponse>()
        Log.d(TAG, "Success [$label]")
        return result
    }

    /**
     * Posts a CalculateLicenseRequest to licenses/calculate; processPayment posts the same request
     * type to licenses.
     */
    override suspend fun calculateLicense(license: CalculateLicenseRequest): CalculateLicenseResponse {
        Log.d("UserApiService", "calculate license")
        // Only failures while sending the request are logged as network errors
        val response: HttpResponse = try {
            val client = getClient()
            client.post("licenses/calculate") {
                commonRequest()
                setBody(license)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UserApiService", "\u274c Network error [calculate license]", e)
            throw e
        }
        Log.d("UserApiService", "calculate license status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val apiError = response.parseError() ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e("UserApiService", "API error [calculate license]: ${apiError.message}")
            throw ApiException(apiError)
        }
        return response.body<CalculateLicenseResponse>().also { Log.d("UserApiService", "Success [calculate license]") }
    }

    /**
     * Sends the CalculateLicenseRequest to licenses and returns the resulting
     * LicenseAddonResponse; the error handling matches calculateLicense.
     */
    override suspend fun processPayment(license: CalculateLicenseRequest): LicenseAddonResponse {
        Log.d("UserApiService", "processPayment")
        val response: HttpResponse = try {
            val client = getClient()
            client.post("licenses") {
                commonRequest()
                setBody(license)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UserApiService", "\u274c Network error [processPayment]", e)
            throw e
        }
        Log.d("UserApiService", "processPayment status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val apiError = response.parseError() ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e("UserApiService", "API error [processPayment]: ${apiError.message}")
            throw ApiException(apiError)
        }
        return response.body<LicenseAddonResponse>().also { Log.d("UserApiService", "Success [processPayment]") }
    }

    /**
     * Sends UpdateProfileRequest as a PUT to current-client and reads the answer back as a
     * ProfileResponse.
     */
    override suspend fun saveProfile(request: UpdateProfileRequest): ProfileResponse {
        val operation = "processPayment"
        Log.d(TAG, operation)
        // Only transport failures are logged here; HTTP errors are handled below
        val response = try {
            getClient().put("current-client") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$operation]", e)
            throw e
        }
        Log.d(TAG, "$operation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }
        val profile = response.body<ProfileResponse>()
        Log.d(TAG, "Success [$operation]")
        return profile
    }

    /**
     * Reads a single organization by path id; for example, "12" gives GET organizations/12.
     */
    override suspend fun getOrganization(organizationId: String): GetOrganizationResponse {
        val operation = "GET organization $organizationId"
        Log.d(TAG, operation)
        // Only transport failures are logged here; HTTP errors are handled below
        val response = try {
            getClient().get("organizations/$organizationId") {
                commonRequest()
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$operation]", e)
            throw e
        }
        Log.d(TAG, "$operation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError()
                ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            SentryLogcatAdapter.e(TAG, "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }
        val organization = response.body<GetOrganizationResponse>()
        Log.d(TAG, "Success [$operation]")
        return organization
    }

    /**
     * Reads the payment list from payments; a 2xx empty array returns an empty list.
     */
    override suspend fun getHistory(): List<PaymentHistoryResponse> {
        Log.d(TAG, "GET history payments")

        val response = try {
            getClient().get("payments") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [GET history payments]", e)
            throw e
        }

        Log.d(TAG, "GET history payments status=${response.status.value}")

        if (!response.status.isSuccess()) {
            val error = response.parseError() ?: ApiError(
                response.status.value.toString(), "http_error", "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [GET history payments]: ${error.message}")
            throw ApiException(error)
        }

        val success = response.body<List<PaymentHistoryResponse>>()
        Log.d(TAG, "Success [GET history payments]")
        return success
    }

    /**
     * Reads the available plans from tariff-plans as a list, with no parameters.
     */
    override suspend fun getPlans(): List<TariffPlanResponse> {
        Log.d(TAG, "GET tariff plans")

        val response = try {
            getClient().get("tariff-plans") { commonRequest() }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [GET tariff plans]", e)
            throw e
        }

        Log.d(TAG, "GET tariff plans status=${response.status.value}")

        if (!response.status.isSuccess()) {
            val error = response.parseError() ?: ApiError(
                response.status.value.toString(), "http_error", "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [GET tariff plans]: ${error.message}")
            throw ApiException(error)
        }

        val plans = response.body<List<TariffPlanResponse>>()
        Log.d(TAG, "Success [GET tariff plans]")
        return plans
    }

    /**
     * Sends the PushToken as the JSON body of a POST to push.
     */
    override suspend fun sendPushToken(entity: PushToken): BaseResponse {
        val action = "POST resend confirmation session"
        Log.d(TAG, action)

        val response = try {
            getClient().post("push") {
                commonRequest()
                setBody(entity)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$action]", e)
            throw e
        }

        Log.d(TAG, "$action status=${response.status.value}")
        if (!response.status.isSuccess()) {
            // Fall back to a generic HTTP error when the body carries no parsable error
            val error = response.parseError() ?: ApiError(
                response.status.value.toString(),
                "http_error",
                "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$action]: ${error.message}")
            throw ApiException(error)
        }

        val result = response.body<BaseResponse>()
        Log.d(TAG, "Success [$action]")
        return result
    }

    override suspend fun downloadFile(fileUri: Uri): Uri {
        // The file name comes from the last path segment of the Uri; a null or blank segment falls
        // back to "document".
        val rawName = fileUri.lastPathSegment?.takeIf { it.isNotBlank() } ?: "document"
        // Keep only characters that are safe in a cache file name
        val safeName = rawName.replace(Regex("[^a-zA-Z0-9._-]"), "_")
        // Names without a dot get .bin. For example, "scan" becomes "scan.bin" and the fallback
        // becomes "document.bin", while "my report.pdf" has already become "my_report.pdf" and is
        // kept.
        val fileName = if ('.' in safeName) safeName else "$safeName.bin"
        // The file sits directly in cacheDir. A later download with the same sanitized name
        // overwrites it, because FileOutputStream truncates an existing file by default.
        val targetFile = File(context.cacheDir, fileName)
        // An absolute Uri is passed to the client whole. For a relative one only its path is
        // passed, so its query and fragment are not part of the request.
        val targetUrl = if (fileUri.isAbsolute) {
            fileUri.toString()
        } else {
            fileUri.path.orEmpty()
        }

        try {
            // This GET sets no commonRequest() and no extra headers, unlike the JSON calls.
            val response = getClient().get(targetUrl)
            if (!response.status.isSuccess()) {
                // A non-2xx status is turned into ApiException inside the try, so the catch below
                // logs it like any other failure before rethrowing.
                throw ApiException(response.parseError() ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}"))
            }
            // The body is read as an InputStream and copied into the file. The nested use blocks
            // close both streams even when the copy throws. SentryFileOutputStream wraps the plain
            // FileOutputStream for Sentry's file I/O instrumentation.
            response.body<InputStream>()
                .use { input ->
                    SentryFileOutputStream.Factory.create(FileOutputStream(targetFile), targetFile).use { output ->
                        input.copyTo(output)
                    }
                }

            // getUriForFile needs a provider declared with the authority <packageName>.provider
            // whose paths cover the cache directory. Without one it throws
            // IllegalArgumentException, which the catch below logs and rethrows.
            return FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                targetFile
            )
        } catch (error: Exception) {
            // One catch covers transport, HTTP-status, I/O and FileProvider failures alike. Only
            // the message is logged, and the original exception object is rethrown.
            SentryLogcatAdapter.e(TAG, "DOWNLOAD_FAILED $fileName: ${error.message}")
            throw error
        }
    }

    /**
     * Posts the e-mail invitation to invite and returns the generic BaseResponse.
     */
    override suspend fun sendInvitation(invitationByEmailRequest: InvitationByEmailRequest): BaseResponse {
        Log.d("UserApiService", "sendInvitation")
        val response = try {
            getClient().post("invite") {
                commonRequest()
                setBody(invitationByEmailRequest)
            }
        } catch (e: Exception) {
            Log.e("UserApiService", "❌ Network error [sendInvitation]", e)
            throw e
        }
        Log.d("UserApiService", "sendInvitation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val err = response.parseError() ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e("UserApiService", "API error [sendInvitation]: ${err.message}")
            throw ApiException(err)
        }
        return response.body<BaseResponse>().also { Log.d("UserApiService", "Success [sendInvitation]") }
    }

    @Throws(ApiException::class)
    override suspend fun createFolder(projectId: Int, structureId: Int, documentId: Int, folder: CreateFolder): BaseResponse {
        Log.d("UserApiService", "createFolder")
        val response = try {
            // "{" + "projectId" + "}" is just "{projectId}", and "" + projectId turns the Int into
            // text. For example, (1, 2, 3) posts to
            // project/1/project-structure/2/project-document/3/create-folder.
            getClient().post("project/{projectId}/project-structure/{structureId}/project-document/{documentId}/create-folder".replace("{" + "projectId" + "}", "" + projectId).replace("{" + "structureId" + "}", "" + structureId).replace("{" + "documentId" + "}", "" + documentId)) {
                commonRequest()
                setBody(folder)
            }
        } catch (e: Exception) {
            Log.e("UserApiService", "❌ Network error [createFolder]", e)
            throw e
        }
        Log.d("UserApiService", "createFolder status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val err = response.parseError() ?: ApiError(response.status.value.toString(), "http_error", "", "HTTP ${response.status.value}")
            Log.e("UserApiService", "API error [createFolder]: ${err.message}")
            throw ApiException(err)
        }
        return response.body<BaseResponse>().also { Log.d("UserApiService", "Success [createFolder]") }
    }

    // ===== Project Documentation API =====

    /**
     * Deletes a project document.
     *
     * @param projectId Project identifier to target project.
     * @param structureId Identifier of the structure node between project and document.
     * @param documentId Project document identifier to remove.
     * @return The deletion response returned by the backend API.
     */
    @Throws(ApiException::class)
    override suspend fun deleteDocument(projectId: Int, structureId: Int, documentId: Int): BaseResponse {
        // Uses the same placeholder substitution as createFolder. For example, (4, 9, 21) sends
        // DELETE project/4/project-structure/9/project-document/21.
        val operation = "deleteDocument"
        Log.d(TAG, operation)
        val response: HttpResponse = try {
            val path = "project/{projectId}/project-structure/{structureId}/project-document/{documentId}"
                .replace("{projectId}", projectId.toString())
                .replace("{structureId}", structureId.toString())
                .replace("{documentId}", documentId.toString())
            // request(path) with method set to Delete sends the same request as delete(path)
            // would.
            getClient().request(path) {
                commonRequest()
                method = HttpMethod.Delete
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$operation]", e)
            throw e
        }
        Log.d(TAG, "$operation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError() ?: ApiError(
                response.status.value.toString(), "http_error", "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }
        // The explicit BaseResponse type on the variable selects the type body() deserializes
        // into.
        val result: BaseResponse = response.body()
        Log.d(TAG, "Success [$operation]")
        return result
    }

    /**
     * Performs upload file.
     *
     * @param file Information about the document to be uploaded.
     */
    override suspend fun uploadFile(file: UploadFile) : FileUploadResponse {
        // The label carries the file name, so each upload's log lines can be matched.
        val operation = "UPLOAD ${file.fileName}"
        Log.d(TAG, operation)
        val response: HttpResponse = try {
            // ext holds a MIME type, not an extension. For example, "Scan.PDF" gives
            // "application/pdf"; a name whose extension MimeTypeMap does not know falls back to
            // application/octet-stream.
            val ext = getMimeType(file.fileName) ?: "application/octet-stream"
            // Multipart POST with a single part named "c-file". This path starts with a slash,
            // unlike the relative paths used by the other endpoints.
            getClient().submitFormWithBinaryData("/api/c-files",
                formData = formData {
                    // streamProvider() is read fully into a ByteArray, so the whole file is held
                    // in memory before the request is sent.
                    append("c-file", file.streamProvider().readBytes(), Headers.build {
                        // The file name is placed inside quotes in the part's Content-Disposition
                        // header exactly as given.
                        append(HttpHeaders.ContentDisposition, "filename=\"${file.fileName}\"")
                        append(HttpHeaders.ContentType, ext.toString())
                    })
                }
            ) {
                // These two headers are the only ones this method sets; commonRequest() is not
                // called for the upload.
                header("X-Device-ID", getDeviceId())
                // The version header is a fixed literal in this file, not read from build
                // configuration.
                header("X-App-Version", "0.10.30")
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "\u274c Network error [$operation]", e)
            throw e
        }
        Log.d(TAG, "$operation status=${response.status.value}")
        if (!response.status.isSuccess()) {
            val error = response.parseError() ?: ApiError(
                response.status.value.toString(), "http_error", "",
                "HTTP ${response.status.value}"
            )
            SentryLogcatAdapter.e(TAG, "API error [$operation]: ${error.message}")
            throw ApiException(error)
        }
        // The explicit FileUploadResponse type on the variable selects the type body()
        // deserializes into.
        val result: FileUploadResponse = response.body()
        Log.d(TAG, "Success [$operation]")
        return result
    }
    
    
    /**
     * Returns MIME type for the extension of a file name
     * @param fileName File name whose extension is looked up
     * @return MIME type or null if not found
     */
    private fun getMimeType(fileName: String): String? {
        // The text after the last dot is lowercased before lookup, so "PHOTO.JPG" resolves like
        // "photo.jpg". With no dot, substringAfterLast returns the whole name, which is then
        // looked up as if it were an extension.
        return MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(fileName.substringAfterLast(".").lowercase())
    }
}
