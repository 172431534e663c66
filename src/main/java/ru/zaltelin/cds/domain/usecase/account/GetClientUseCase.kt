/*
 * Fetches the current client from the client repository on the injected dispatcher and returns it
 * to the suspending caller.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.login.Client
import ru.zaltelin.cds.repositories.ClientRepository

class GetClientUseCase(
    private val clientRepository: ClientRepository,
    private val dispatcher: CoroutineDispatcher
    ) {
    /**
     * Exceptions from the repository pass out of withContext to the caller.
     */
    suspend operator fun invoke(): Client = withContext(dispatcher) {
        clientRepository.currentClient()
    }
}
