/*
 * Reads and writes settings in two places: on the server through apiService and in a local row
 * through the settings DAO. The API methods and the local methods are independent, so keeping one
 * in step with the other is up to the caller, who also subscribes and picks schedulers.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.SettingsEntity;
import ru.zaltelin.cds.entities.api.SettingsApiEntity;

public class SettingsRepository extends BaseRepository {
    public SettingsRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<ApiResultObject> getUserSettingsApi() {
        return apiService.getUserSettings();
    }

    public Single<ApiResultObject> getSettingsApi() {
        return apiService.getSettings();
    }

    public Single<SettingsEntity> getSettingsLocal() {
        return db.settingsDao().get();
    }

    public Single<ApiResultObject> saveSettingsApi(SettingsApiEntity settingsApiEntity) {
        return apiService.saveSettings(settingsApiEntity);
    }

    public Single<Long> saveSettingsLocal(SettingsEntity settingsEntity) {
        return db.settingsDao().insert(settingsEntity);
    }
}
