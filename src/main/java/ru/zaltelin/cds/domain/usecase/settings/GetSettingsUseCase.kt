/*
 * Fetches settings from the API, parses their data with SettingsFactory, and stores the message
 * impression interval as "periodTime" in the private "internet_connection" preferences.
 */
package ru.zaltelin.cds.domain.usecase.settings

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.AppSettingsEntity
import ru.zaltelin.cds.factories.SettingsFactory
import ru.zaltelin.cds.repositories.SettingsRepository

class GetSettingsUseCase(
    private val repository: SettingsRepository,
    private val context: Context,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Lazy, so the preferences are first opened inside invoke on the dispatcher rather than when
     * the use case is constructed.
     */
    private val preferences: SharedPreferences by lazy {
        context.getSharedPreferences("internet_connection", Context.MODE_PRIVATE)
    }

    suspend operator fun invoke(): Boolean {
        return withContext(dispatcher) {
            val settingsInternet = repository.getSettingsApi().await()
            val settingsInfo: AppSettingsEntity = SettingsFactory.createAppFromJson(settingsInternet.data)
            // The interval is stored in milliseconds, the settings give it in seconds
            preferences.edit().apply {
                putLong("periodTime", settingsInfo.timeBetweenMessageImpressions * 1000L)
            }.apply()
            // True only means the edit was queued, because apply writes asynchronously. A failed
            // fetch or parse throws instead of returning false.
            return@withContext true
        }
    }
}
