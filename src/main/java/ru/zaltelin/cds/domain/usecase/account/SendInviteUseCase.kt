/*
 * Sends an invitation to the given email via the client repository on the injected dispatcher,
 * returning its result; exceptions reach the caller uncaught.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.ClientRepository

class SendInviteUseCase(
    private val clientRepository: ClientRepository,
    private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(email: String): BaseResult = withContext(dispatcher) {
        clientRepository.sendInvitation(email)
    }
}
