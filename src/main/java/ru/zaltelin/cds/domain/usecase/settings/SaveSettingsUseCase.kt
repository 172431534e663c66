/*
 * Saves settings locally first and then, if the device is online, sends the API form to the
 * server. Each outcome maps to a DataState carrying the local id. Because the local save comes
 * before any network check, an offline or rejected API call still leaves a stored record.
 */
package ru.zaltelin.cds.domain.usecase.settings

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.settings.Settings
import ru.zaltelin.cds.domain.settings.toEntity
import ru.zaltelin.cds.entities.api.SettingsApiEntity
import ru.zaltelin.cds.repositories.SettingsRepository

class SaveSettingsUseCase(
    private val repository: SettingsRepository,
    private val networkMonitor: NetworkMonitor,
    private val coroutineDispatcher: CoroutineDispatcher
) {

    // Обработка сохранения локально, отправка на сервер, обработка ответа или невозможности установить соединение с интернетом
    suspend operator fun invoke(settings: Settings, settingsApi: SettingsApiEntity): DataState<Long> {
        return try {
            withContext(coroutineDispatcher) {
                // The local id is obtained first so that every non-error result can return it.
                val id = repository.saveSettingsLocal(settings.toEntity()).await()

                // Offline skips the API call entirely and reports PartialSuccess with the stored
                // id.
                if (!networkMonitor.isConnectedSync()) {
                    return@withContext DataState.PartialSuccess(id, "No internet connection")
                }

                val apiResult = repository.saveSettingsApi(settingsApi).await()
                // On rejection, the message joins the returned errors, or falls back to a generic
                // text when errors is null.
                if (apiResult.isSuccess) DataState.Success(id)
                else DataState.PartialSuccess(id, apiResult.errors?.joinToString() ?: "API error")
            }
        } catch (e: Throwable) {
            // A throwable from the local save, the connectivity check or the API call lands here,
            // so no id is returned.
            DataState.Error(e.message ?: "Save failed")
        }
    }
}
