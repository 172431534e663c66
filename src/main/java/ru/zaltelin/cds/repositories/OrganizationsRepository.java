/*
 * Handles organisations from both the API and the local database. API calls return raw results,
 * and local saves take entity lists. The two delete methods, one for organisations and one for
 * counterparties, wrap their DAO calls so they run only on subscription. Counterparties are also
 * saved here, as well as in CounterpartyOrganizationsRepository.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.OrganizationEntity;
import ru.zaltelin.cds.entities.api.OrganizationRoleApiEntity;

public class OrganizationsRepository extends BaseRepository {
    public OrganizationsRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<ApiResultArray> getOrganizationsApi() {
        return apiService.getOrganizations();
    }

    /**
     * Adds an organisation to a role on the server for a given document and structure.
     */
    public Single<ApiResultObject> saveOrganizationApi(int documentId, int structureId, OrganizationRoleApiEntity organizationRoleApiPojo) {
        return apiService.addOrganizationToRole(documentId, structureId, organizationRoleApiPojo);
    }

    public Single<List<OrganizationEntity>> getOrganizationsLocal() {
        return db.organizationDao().getAll();
    }

    public Single<ApiResultArray> getOrganizationsForFilter(int documentId, int structureId) {
        return apiService.getOrganizationsForFilter(documentId, structureId);
    }

    public Single<List<Long>> saveOrganizationsLocal(List<OrganizationEntity> organizationEntities) {
        return db.organizationDao().insertMany(organizationEntities);
    }

    /**
     * Completable.fromAction defers the DAO call until subscription and runs it on the
     * subscriber's thread or scheduler. If nobody subscribes, nothing is deleted.
     */
    public Completable deleteOrganizationsLocalByIdsNotIn(List<Integer> ids) {
        return Completable.fromAction(() -> {
            db.organizationDao().deleteByIdsNotIn(ids);
        });
    }

    /**
     * Same deferred pattern as above, applied to the counterparty DAO with a list of ids.
     */
    public Completable deleteCounterpartiesLocalByIdsNotIn(List<Integer> counterpartyEntities) {
        return Completable.fromAction(() -> {
            db.counterpartyDao().deleteByIdsNotIn(counterpartyEntities);
        });
    }

    public Single<List<Long>> saveCounterpartiesLocal(List<CounterpartyEntity> counterpartyEntities) {
        return db.counterpartyDao().insertMany(counterpartyEntities);
    }
}
