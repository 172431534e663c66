package ru.zaltelin.cds.domain.usecase

import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.db.AppDatabase
import ru.zaltelin.cds.db.local.AppPreferences

/**
 * UseCase для полной очистки локальных данных (Realm и Room)
 * с одновременным сбросом ключей обновлений (Preferences).
 */
class ClearDatabaseUseCase(
    private val appPreferences: AppPreferences,
    private val database: AppDatabase,
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke() {
        // All three steps run on ioDispatcher. A failure in a later step does not restore the
        // update keys that were already cleared.
        withContext(ioDispatcher) {
            // 1. Очищаем ключи обновлений
            appPreferences.clearUpdatesMap()

            // 2. Очищаем Realm
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { it.deleteAll() }
            }

            // 3. Очищаем таблицу словаря в Room
            database.dictionaryDao().clearTable()
        }
    }
}
