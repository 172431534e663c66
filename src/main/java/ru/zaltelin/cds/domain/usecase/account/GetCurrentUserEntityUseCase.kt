/*
 * Gets the current user entity by awaiting the repository's RxJava 2 source on the injected
 * dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.repositories.UserRepository

class GetCurrentUserEntityUseCase(
    private val userRepository: UserRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): UserEntity = withContext(dispatcher) {
        // await suspends until the source emits, rethrows an error signal here, and disposes the
        // subscription if the coroutine is cancelled.
        userRepository.getUser().await()
    }
}
