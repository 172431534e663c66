/*
 * Reads the client held by the session manager on the injected dispatcher and passes a null result
 * through unchanged.
 */
package ru.zaltelin.cds.domain.usecase.client

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.domain.model.login.Client

class GetCachedClientUseCase(
    private val sessionManager: SessionManager,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(): Client? =
        withContext(dispatcher) { sessionManager.getClient() }
}
