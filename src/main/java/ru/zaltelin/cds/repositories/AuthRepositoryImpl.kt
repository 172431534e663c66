package ru.zaltelin.cds.repositories

import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.core.auth.AuthEventManager
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.api.AuthApiService
import ru.zaltelin.cds.data.forgotpassword.mapper.toDomain
import ru.zaltelin.cds.data.forgotpassword.mapper.toRequest
import ru.zaltelin.cds.data.login.mapper.toDomain
import ru.zaltelin.cds.data.login.mapper.toRequest
import ru.zaltelin.cds.data.registration.mapper.toDomain
import ru.zaltelin.cds.data.registration.mapper.toRequest
import ru.zaltelin.cds.data.resetpassword.mapper.toRequest
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.emailverification.SuccessVerificationResult
import ru.zaltelin.cds.domain.model.emailverification.VerificationData
import ru.zaltelin.cds.domain.model.forgotpassword.ForgotPasswordData
import ru.zaltelin.cds.domain.model.login.LoginData
import ru.zaltelin.cds.domain.model.login.LoginResult
import ru.zaltelin.cds.domain.model.registration.RegisterData
import ru.zaltelin.cds.domain.model.registration.RegisterResult
import ru.zaltelin.cds.domain.model.registration.ResendCodeResult
import ru.zaltelin.cds.domain.model.resetpassword.ResetPasswordData

class AuthRepositoryImpl(
    private val apiService: AuthApiService,
    private val sessionManager: SessionManager,
    private val authEventManager: AuthEventManager,
) : AuthRepository {

    /**
     * Registration stores nothing in the session; in this class a token is saved only after
     * loginVerify succeeds.
     */
    override suspend fun register(registerData: RegisterData): RegisterResult {
        val response = apiService.register(registerData.toRequest())
        return response.toDomain()
    }

    override suspend fun registerVerify(authCodeVerifyData: VerificationData): SuccessVerificationResult {
        val response = apiService.registerVerify(authCodeVerifyData.toRequest())
        return response.toDomain()
    }

    @Throws(ApiException::class)
    override suspend fun resendConfirmation(authCodeVerifyData: VerificationData): ResendCodeResult {
        val response = apiService.resendConfirmation(authCodeVerifyData.toRequest())
        return response.toDomain()
    }

    override suspend fun login(loginData: LoginData): LoginResult {
        val response = apiService.login(loginData.toRequest())
        return response.toDomain()
    }

    /**
     * The parameter name differs from the interface's loginData. Kotlin named arguments resolve
     * against the type the caller uses, so a call through AuthRepository must name it loginData.
     */
    override suspend fun forgotPassword(forgotPasswordData: ForgotPasswordData): BaseResult {
        val response = apiService.forgotPassword(forgotPasswordData.toRequest())
        return response.toDomain()
    }

    override suspend fun resetPassword(resetPasswordData: ResetPasswordData): BaseResult {
        val response = apiService.resetPassword(resetPasswordData.toRequest())
        return response.toDomain()
    }

    override suspend fun loginVerify(authCodeVerifyData: VerificationData): SuccessVerificationResult {
        val response = apiService.loginVerify(authCodeVerifyData.toRequest())

        // The token is stored under response.client.id before the client itself is saved. If
        // saveToken throws, saveClient is never reached and no result is returned.
        sessionManager.saveToken(response.client.id, response.token)
        sessionManager.saveClient(response.client.toDomain())
        return response.toDomain()
    }

    /**
     * Reads the token SessionManager holds; within this class only loginVerify writes it.
     */
    override suspend fun getAccessToken(): String? {
        return sessionManager.getToken()
    }

    override suspend fun getRefreshToken(): String? = null

    override fun clearTokens() {
        SentryLogcatAdapter.w("AuthRepository", "clearTokens() not implemented")
    }

    override fun refreshToken(refreshToken: String): String? {
        SentryLogcatAdapter.w("AuthRepository", "refreshToken() not implemented")
        return null
    }

    /**
     * Delegates entirely to AuthEventManager.emitUnauthorized; no session data is changed here.
     */
    override suspend fun onUnauthorized() {
        authEventManager.emitUnauthorized()
    }
}
