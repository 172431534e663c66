/*
 * Reads the locally stored settings on the injected dispatcher by awaiting the Rx source from
 * SettingsRepository.getSettingsLocal. The call suspends until that source emits, and an error
 * from it is rethrown here.
 */
package ru.zaltelin.cds.domain.usecase.settings

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.SettingsEntity
import ru.zaltelin.cds.repositories.SettingsRepository

class GetLocalSettingsUseCase(
    private val repository: SettingsRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): SettingsEntity {
        return withContext(dispatcher) {
            repository.getSettingsLocal().await()
        }
    }
}
