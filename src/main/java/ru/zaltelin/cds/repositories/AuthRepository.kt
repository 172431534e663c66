/*
 * Declares the account flows the app runs against the server: registration with code verification
 * and resend, login with a second verification step, and password recovery and reset. It also
 * covers reading the stored access and refresh tokens and signalling an unauthorized response. The
 * network calls are suspend functions, so callers must run them from a coroutine.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.api.ApiException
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

interface AuthRepository {
    suspend fun register(registerData: RegisterData): RegisterResult
    suspend fun registerVerify(authCodeVerifyData: VerificationData): SuccessVerificationResult
    @Throws(ApiException::class)
    suspend fun resendConfirmation(authCodeVerifyData: VerificationData): ResendCodeResult
    suspend fun login(loginData: LoginData): LoginResult
    suspend fun forgotPassword(loginData: ForgotPasswordData): BaseResult
    suspend fun resetPassword(resetPasswordData: ResetPasswordData): BaseResult
    suspend fun loginVerify(authCodeVerifyData: VerificationData): SuccessVerificationResult

    suspend fun getAccessToken(): String?
    suspend fun getRefreshToken(): String?

    fun clearTokens()
    fun refreshToken(refreshToken: String): String?
    suspend fun onUnauthorized()
}
