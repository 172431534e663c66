/*
 * Moves the AuthRepository.register call onto the injected dispatcher so callers can start it from
 * any coroutine context, such as the main thread. The repository's RegisterResult or exception
 * goes straight back.
 */
package ru.zaltelin.cds.domain.usecase.registration

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.registration.RegisterData
import ru.zaltelin.cds.domain.model.registration.RegisterResult
import ru.zaltelin.cds.repositories.AuthRepository

class RegisterUseCase(
    private val authRepository: AuthRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(registerData: RegisterData): RegisterResult {
        return withContext(dispatcher) {
            authRepository.register(registerData)
        }
    }
}
