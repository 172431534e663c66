/*
 * Sends the app's authentication calls (registration, login, their code-verification steps,
 * resending a confirmation, and the forgot/reset password pair) to a server as POST requests and
 * turns the replies into typed response objects. Every method takes the same path: it logs a
 * label, posts the request object as the body through the auth client with the shared
 * commonRequest() setup, logs the status, and then either decodes the success body or raises
 * ApiException. The methods share no mutable state, only the path constants and the client getter.
 * This class enforces no order of calls.
 */
package ru.zaltelin.cds.api

import android.content.Context
import android.util.Log

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import io.sentry.android.core.SentryLogcatAdapter

import ru.zaltelin.cds.data.BaseResponse
import ru.zaltelin.cds.data.emailverification.model.request.AuthCodeVerifyRequest
import ru.zaltelin.cds.data.forgotpassword.model.request.ForgotPasswordRequest
import ru.zaltelin.cds.data.login.model.request.LoginRequest
import ru.zaltelin.cds.data.login.model.response.LoginResponse
import ru.zaltelin.cds.data.registration.model.request.RegistrationRequest
import ru.zaltelin.cds.data.registration.model.response.EmailVerificationResponse
import ru.zaltelin.cds.data.registration.model.response.RegistrationResponse
import ru.zaltelin.cds.data.registration.model.response.VerifyCodeResponse
import ru.zaltelin.cds.data.resetpassword.model.ResetPasswordRequest

/**
 * The Context is only passed on to BaseApiService; this class keeps no reference to it.
 */
class KtorAuthServiceImpl(
    private val ktorClient: KtorClient,
    context: Context,
) : BaseApiService(context), AuthApiService {

    companion object {
        /**
         * TAG labels both the Log.d debug lines and the SentryLogcatAdapter error lines, so one
         * filter shows every line for a call.
         */
        private const val TAG = "AuthApiService"
        private const val AUTH_BASE = "auth"
        private const val APP_VERSION = "0.10.30"
        /**
         * Paths are relative with no leading slash, e.g. REGISTER_PATH is "auth/register". The
         * host comes from the client's configuration, not from this class.
         */
        private const val REGISTER_PATH = "$AUTH_BASE/register"
        private const val REGISTER_VERIFY_PATH = "$AUTH_BASE/register-verify"
        private const val LOGIN_PATH = "$AUTH_BASE/login"
        private const val LOGIN_VERIFY_PATH = "$AUTH_BASE/login-verify"
        private const val RESEND_CONFIRMATION_PATH = "$AUTH_BASE/resend-confirmation"
        private const val FORGOT_PASSWORD_PATH = "$AUTH_BASE/forgot-password"
        private const val RESET_PASSWORD_PATH = "$AUTH_BASE/reset-password"
    }

    /**
     * This is a getter, not a stored field. createAuthClient() is called again on every access, so
     * each request uses whatever client it returns at that moment.
     */
    private val client: HttpClient get() = ktorClient.createAuthClient()

    /**
     * Returns the decoded RegistrationResponse for a 2xx reply. A transport exception is logged
     * and rethrown unchanged, and a non-2xx status becomes ApiException. A body that fails to
     * decode throws from body(), which sits outside the try, so it is not logged here.
     */
    override suspend fun register(request: RegistrationRequest): RegistrationResponse {
        // The label is reused in every log line of this call, so the debug, status and error
        // entries for one request can be matched.
        val endpoint = "POST register ${request.email}"
        Log.d(TAG, endpoint)
        // Only the send is wrapped. The exception is logged and rethrown as is, so callers see its
        // original type rather than ApiException.
        val httpResponse = try {
            client.post("$REGISTER_PATH") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${httpResponse.status.value}")
        // isSuccess() accepts only 2xx statuses; any 3xx, 4xx or 5xx reply takes this branch.
        if (!httpResponse.status.isSuccess()) {
            // parseError() may return null, and the fallback then carries only the status. For
            // example, a 503 with no parsable error yields ApiError("503", "http_error", "", "HTTP
            // 503").
            val error = httpResponse.parseError()
                ?: ApiError(
                    httpResponse.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${httpResponse.status.value}"
                )
            SentryLogcatAdapter.e(TAG, "API error [$endpoint]: ${error.message}")
            throw ApiException(error)
        }
        // Decoding happens only after the status check, so an error body is never decoded as the
        // success type.
        val result = httpResponse.body<RegistrationResponse>()
        Log.d(TAG, "Success [$endpoint]")
        return result
    }

    /**
     * This follows the same flow as register, but the log label carries the session instead of an
     * email.
     */
    override suspend fun registerVerify(request: AuthCodeVerifyRequest): EmailVerificationResponse {
        val endpoint = "POST register verify session=${request.session}"
        Log.d(TAG, endpoint)
        val httpResponse = try {
            client.post("$REGISTER_VERIFY_PATH") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${httpResponse.status.value}")
        if (!httpResponse.status.isSuccess()) {
            val error = httpResponse.parseError()
                ?: ApiError(
                    httpResponse.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${httpResponse.status.value}"
                )
            SentryLogcatAdapter.e(TAG, "API error [$endpoint]: ${error.message}")
            throw ApiException(error)
        }
        val result = httpResponse.body<EmailVerificationResponse>()
        Log.d(TAG, "Success [$endpoint]")
        return result
    }

    /**
     * This follows the same flow, posting to LOGIN_PATH and decoding LoginResponse.
     */
    override suspend fun login(request: LoginRequest): LoginResponse {
        val endpoint = "POST login ${request.email}"
        Log.d(TAG, endpoint)
        val httpResponse = try {
            client.post("$LOGIN_PATH") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${httpResponse.status.value}")
        if (!httpResponse.status.isSuccess()) {
            val error = httpResponse.parseError()
                ?: ApiError(
                    httpResponse.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${httpResponse.status.value}"
                )
            SentryLogcatAdapter.e(TAG, "API error [$endpoint]: ${error.message}")
            throw ApiException(error)
        }
        val result = httpResponse.body<LoginResponse>()
        Log.d(TAG, "Success [$endpoint]")
        return result
    }

    /**
     * This follows the same flow as registerVerify against the login-verify path, and it decodes
     * the same EmailVerificationResponse type.
     */
    override suspend fun loginVerify(request: AuthCodeVerifyRequest): EmailVerificationResponse {
        val endpoint = "POST login verify session=${request.session}"
        Log.d(TAG, endpoint)
        val httpResponse = try {
            client.post("$LOGIN_VERIFY_PATH") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${httpResponse.status.value}")
        if (!httpResponse.status.isSuccess()) {
            val error = httpResponse.parseError()
                ?: ApiError(
                    httpResponse.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${httpResponse.status.value}"
                )
            SentryLogcatAdapter.e(TAG, "API error [$endpoint]: ${error.message}")
            throw ApiException(error)
        }
        val result = httpResponse.body<EmailVerificationResponse>()
        Log.d(TAG, "Success [$endpoint]")
        return result
    }

    @Throws(ApiException::class)
    override suspend fun resendConfirmation(request: AuthCodeVerifyRequest): VerifyCodeResponse {
        val endpoint = "POST resend confirmation session=${request.session}"
        Log.d(TAG, endpoint)
        val httpResponse = try {
            client.post("$RESEND_CONFIRMATION_PATH") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${httpResponse.status.value}")
        if (!httpResponse.status.isSuccess()) {
            val error = httpResponse.parseError()
                ?: ApiError(
                    httpResponse.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${httpResponse.status.value}"
                )
            SentryLogcatAdapter.e(TAG, "API error [$endpoint]: ${error.message}")
            throw ApiException(error)
        }
        val result = httpResponse.body<VerifyCodeResponse>()
        Log.d(TAG, "Success [$endpoint]")
        return result
    }

    /**
     * This follows the same flow and decodes the generic BaseResponse. Its label carries the
     * email, as in register and login.
     */
    override suspend fun forgotPassword(request: ForgotPasswordRequest): BaseResponse {
        val endpoint = "POST forgot password ${request.email}"
        Log.d(TAG, endpoint)
        val httpResponse = try {
            client.post("$FORGOT_PASSWORD_PATH") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${httpResponse.status.value}")
        if (!httpResponse.status.isSuccess()) {
            val error = httpResponse.parseError()
                ?: ApiError(
                    httpResponse.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${httpResponse.status.value}"
                )
            SentryLogcatAdapter.e(TAG, "API error [$endpoint]: ${error.message}")
            throw ApiException(error)
        }
        val result = httpResponse.body<BaseResponse>()
        Log.d(TAG, "Success [$endpoint]")
        return result
    }

    override suspend fun resetPassword(request: ResetPasswordRequest): BaseResponse {
        // Unlike the other methods, this label includes no field from the request.
        val endpoint = "POST reset password"
        Log.d(TAG, endpoint)
        val httpResponse = try {
            client.post("$RESET_PASSWORD_PATH") {
                commonRequest()
                setBody(request)
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "❌ Network error [$endpoint]", e)
            throw e
        }

        Log.d(TAG, "$endpoint status=${httpResponse.status.value}")
        // On a non-2xx status, ApiException is built the same way as in the other methods: from
        // the parsed error when there is one, otherwise from the status-only fallback.
        if (!httpResponse.status.isSuccess()) {
            val error = httpResponse.parseError()
                ?: ApiError(
                    httpResponse.status.value.toString(),
                    "http_error",
                    "",
                    "HTTP ${httpResponse.status.value}"
                )
            SentryLogcatAdapter.e(TAG, "API error [$endpoint]: ${error.message}")
            throw ApiException(error)
        }
        // The body is decoded only after a 2xx status. A decode failure propagates from here
        // without an error log from this class.
        val result = httpResponse.body<BaseResponse>()
        Log.d(TAG, "Success [$endpoint]")
        return result
    }
}
