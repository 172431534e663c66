/*
 * Runs authRepository.login on the injected dispatcher and returns its LoginResult unchanged.
 * Exceptions are not caught here, unlike the Result-wrapped corporate login.
 */
package ru.zaltelin.cds.domain.usecase.auth

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.login.LoginData
import ru.zaltelin.cds.domain.model.login.LoginResult
import ru.zaltelin.cds.repositories.AuthRepository

class LoginUseCase(
    private val authRepository: AuthRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(loginData: LoginData): LoginResult {
        return withContext(dispatcher) {
            authRepository.login(loginData)
        }
    }
}
