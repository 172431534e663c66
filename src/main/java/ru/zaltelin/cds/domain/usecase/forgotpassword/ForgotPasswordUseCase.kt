/*
 * Runs a forgot-password request through AuthRepository on the injected dispatcher and hands back
 * the repository's BaseResult unchanged.
 */
package ru.zaltelin.cds.domain.usecase.forgotpassword

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.forgotpassword.ForgotPasswordData
import ru.zaltelin.cds.repositories.AuthRepository

class ForgotPasswordUseCase(
    private val authRepository: AuthRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Suspends the caller until the repository finishes; withContext rethrows any exception thrown
     * inside it.
     */
    suspend operator fun invoke(forgotPasswordData: ForgotPasswordData): BaseResult =
        withContext(dispatcher) {
            authRepository.forgotPassword(forgotPasswordData)
        }

}
