/*
 * Reads counterparty organisations either from the API or from the local DAO, and writes lists to
 * the DAO. API methods return raw result arrays for the caller to unpack. Local methods return
 * entity lists.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import java.util.List;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.CounterpartyEntity;

public class CounterpartyOrganizationsRepository extends BaseRepository {
    public CounterpartyOrganizationsRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<ApiResultArray> getOrganizationsApi() {
        return apiService.getCounterpartyOrganizations();
    }

    public Single<List<CounterpartyEntity>> getOrganizationsLocal() {
        return db.counterpartyDao().getAll();
    }

    /**
     * Returns a list, not a single entity, so callers must handle zero or several matches for one
     * title.
     */
    public Single<List<CounterpartyEntity>> getOrganizationByTitleLocal(String title) {
        return db.counterpartyDao().getByTitle(title);
    }

    public Single<List<Long>> saveOrganizationsLocal(List<CounterpartyEntity> organizationEntities) {
        return db.counterpartyDao().insertMany(organizationEntities);
    }

    /**
     * Uses a separate API endpoint from getOrganizationsApi, scoped by document and structure, for
     * filter choices.
     */
    public Single<ApiResultArray> getCounterpartyForFilterApi(int documentId, int structureId) {
        return apiService.getCounterpartyForFilterApi(documentId, structureId);
    }
}
