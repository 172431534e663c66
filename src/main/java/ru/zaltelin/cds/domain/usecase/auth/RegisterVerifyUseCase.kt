package ru.zaltelin.cds.domain.usecase.auth

import ru.zaltelin.cds.domain.model.emailverification.SuccessVerificationResult
import ru.zaltelin.cds.domain.model.emailverification.VerificationData
import ru.zaltelin.cds.repositories.AuthRepository

/**
 * Verifies a registration confirmation code.
 *
 * Any exception from the repository is returned as a failed [Result].
 *
 * @param authRepository repository responsible for authentication operations.
 */
class RegisterVerifyUseCase(
    private val authRepository: AuthRepository
) {
    /**
     * Verifies the registration request confirmation code.
     *
     * @param verificationData code and verification metadata entered by the user.
     * @return [Result] with verification result or failure with the upstream error.
     */
    suspend operator fun invoke(verificationData: VerificationData): Result<SuccessVerificationResult> {
        // Only Exception subtypes become failures; an Error thrown by the repository still
        // propagates.
        return try {
            Result.success(authRepository.registerVerify(verificationData))
        } catch (e: Exception) {
            // This also catches CancellationException, so a cancelled call yields a failed Result
            // instead of rethrowing.
            Result.failure(e)
        }
    }
}
