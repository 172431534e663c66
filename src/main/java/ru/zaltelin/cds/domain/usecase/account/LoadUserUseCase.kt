/*
 * Loads the user entity by awaiting the repository's RxJava 2 source on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.repositories.UserRepository

class LoadUserUseCase(
    private val userRepository: UserRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): UserEntity = withContext(dispatcher) {
        // The coroutine suspends until the source yields the user, and an error from the source is
        // thrown to the caller.
        userRepository.getUser().await()
    }
}
