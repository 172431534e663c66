/*
 * Fetches the user's settings from the API on the given dispatcher and stores them locally when
 * the call succeeds, then returns the locally stored copy.
 */
package ru.zaltelin.cds.domain.usecase.settings

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.SettingsEntity
import ru.zaltelin.cds.factories.SettingsFactory
import ru.zaltelin.cds.repositories.SettingsRepository

class GetUserSettingsUseCase(
    private val repository: SettingsRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): SettingsEntity = withContext(dispatcher) {
        // Сначала синхронизация
        val apiResult = repository.getUserSettingsApi().await()
        // A failed API result is not treated as an error. The save is skipped and the earlier
        // local settings are returned, while exceptions from await still reach the caller.
        if (apiResult.isSuccess) {
            val entity = SettingsFactory.createFromJson(apiResult.data)
            repository.saveSettingsLocal(entity).await()
        }
        // Всегда читаем локально (там актуальные данные)
        repository.getSettingsLocal().await()
    }}
