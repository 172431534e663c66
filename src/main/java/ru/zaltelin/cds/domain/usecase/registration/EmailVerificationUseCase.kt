/*
 * Runs the registration verification step on the injected dispatcher. It wraps the session and
 * code into VerificationData, passes that to AuthRepository.registerVerify, and hands back the
 * repository's result or exception unchanged.
 */
package ru.zaltelin.cds.domain.usecase.registration

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.emailverification.SuccessVerificationResult
import ru.zaltelin.cds.domain.model.emailverification.VerificationData
import ru.zaltelin.cds.repositories.AuthRepository

class EmailVerificationUseCase(
    private val authRepository: AuthRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(
        session: String,
        code: String,
    ): SuccessVerificationResult = withContext(dispatcher) {
        authRepository.registerVerify(
            VerificationData(
                session,
                code
            )
        )
    }
}
