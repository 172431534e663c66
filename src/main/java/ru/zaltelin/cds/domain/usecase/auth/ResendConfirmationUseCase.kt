package ru.zaltelin.cds.domain.usecase.auth

import ru.zaltelin.cds.domain.model.emailverification.VerificationData
import ru.zaltelin.cds.domain.model.registration.ResendCodeResult
import ru.zaltelin.cds.repositories.AuthRepository

/**
 * Requests a repeated confirmation code.
 *
 * Any exception from the repository is returned as a failed [Result].
 *
 * @param authRepository repository responsible for authentication operations.
 */
class ResendConfirmationUseCase(
    private val authRepository: AuthRepository
) {
    /**
     * Requests another confirmation code for [verificationData].
     *
     * @param verificationData verification metadata to receive a new confirmation code.
     * @return [Result] with the server response or the upstream failure.
     */
    suspend operator fun invoke(verificationData: VerificationData): Result<ResendCodeResult> {
        // Runs in the caller's coroutine context; there is no dispatcher switch here.
        return try {
            Result.success(authRepository.resendConfirmation(verificationData))
        } catch (e: Exception) {
            // CancellationException is caught too and returned as a failure; Error subtypes still
            // propagate.
            Result.failure(e)
        }
    }
}
