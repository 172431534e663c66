/*
 * Saves an edited profile through the client repository on the injected dispatcher and returns the
 * Profile the repository gives back.
 */
package ru.zaltelin.cds.domain.usecase.client

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.profile.EditableUserProfile
import ru.zaltelin.cds.domain.model.profile.Profile
import ru.zaltelin.cds.repositories.ClientRepository

class SaveClientUseCase(
    private val clientRepository: ClientRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(profile: EditableUserProfile): Profile {
        // Repository exceptions are not caught here and reach the caller directly.
        return withContext(dispatcher) {
            clientRepository.save(profile)
        }
    }
}
