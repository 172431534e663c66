package ru.zaltelin.cds.domain.usecase.auth

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.emailverification.SuccessVerificationResult
import ru.zaltelin.cds.domain.model.emailverification.VerificationData
import ru.zaltelin.cds.repositories.AuthRepository

/**
 * Verifies a login confirmation code.
 *
 * The call to [AuthRepository] is executed on [dispatcher].
 *
 * @param authRepository repository responsible for authentication operations.
 * @param dispatcher coroutine dispatcher used for the verification work.
 */
class LoginVerifyUseCase(
    private val authRepository: AuthRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    /**
     * Verifies the login request confirmation code.
     *
     * @param verificationData code and verification metadata entered by the user.
     * @return the result of a successful login verification.
     */
    suspend operator fun invoke(verificationData: VerificationData): SuccessVerificationResult {
        // Unlike RegisterVerifyUseCase, exceptions from loginVerify are not wrapped in a Result;
        // they propagate to the caller once withContext returns to its context.
        return withContext(dispatcher) {
            authRepository.loginVerify(verificationData)
        }
    }
}
