/*
 * Runs AuthRepository.resetPassword on the injected dispatcher and returns its BaseResult
 * unchanged. The use case adds no checks of its own, so whatever ResetPasswordData the caller
 * builds is forwarded as is.
 */
package ru.zaltelin.cds.domain.usecase.resetpassword

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.resetpassword.ResetPasswordData
import ru.zaltelin.cds.repositories.AuthRepository

class ResetPasswordUseCase(
    private val authRepository: AuthRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(
        resetPasswordData: ResetPasswordData
    ): BaseResult {
        return withContext(dispatcher) {
            authRepository.resetPassword(
                resetPasswordData
            )
        }
    }
}
