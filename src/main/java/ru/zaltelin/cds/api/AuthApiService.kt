/*
 * Declares the suspending authentication calls: login and registration, each with a
 * code-verification step, plus resending the code and requests for forgotten and reset passwords.
 */
package ru.zaltelin.cds.api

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

interface AuthApiService {
    suspend fun login(request: LoginRequest): LoginResponse
    /**
     * Login and registration verification share the AuthCodeVerifyRequest body and the
     * EmailVerificationResponse result.
     */
    suspend fun loginVerify(toRequest: AuthCodeVerifyRequest): EmailVerificationResponse
    suspend fun register(request: RegistrationRequest): RegistrationResponse
    suspend fun registerVerify(request: AuthCodeVerifyRequest): EmailVerificationResponse
    /**
     * Only this method declares ApiException for Java callers; the other suspend calls declare
     * nothing.
     */
    @Throws(ApiException::class)
    suspend fun resendConfirmation(request: AuthCodeVerifyRequest): VerifyCodeResponse
    /**
     * Both password calls return the generic BaseResponse rather than a dedicated type.
     */
    suspend fun forgotPassword(request: ForgotPasswordRequest): BaseResponse
    suspend fun resetPassword(request: ResetPasswordRequest): BaseResponse
}
