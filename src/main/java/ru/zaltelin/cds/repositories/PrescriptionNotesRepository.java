/*
 * Loads prescription notes and changes their status through the API only. A status change goes to
 * one of two endpoints, depending on whether a search URL is given.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.api.PrescriptionNotesApiEntity;

public class PrescriptionNotesRepository extends BaseRepository {
    public PrescriptionNotesRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * The caller builds the whole url; it is forwarded unchanged.
     */
    public Single<ApiResultObject> getPrescriptionNotes(String url) {
        return apiService.getPrescriptionNotes(url);
    }

    /**
     * Filters for one counterparty are sent as an entity together with its id.
     */
    public Single<ApiResultObject> getPrescriptionNotesForCounterparty(
            int counterpartyId,
            PrescriptionNotesApiEntity prescriptionNotesApiPojo
    ) {
        return apiService.getPrescriptionNotesForCounterparty(
                counterpartyId,
                prescriptionNotesApiPojo
        );
    }

    public Single<ApiResultObject> changeNotesStatus(
            String searchUrl,
            PrescriptionNotesApiEntity prescriptionNotesApiEntity
    ) {
        // Any non-null searchUrl goes to the filtered endpoint along with the entity. Null sends
        // the entity alone to the plain endpoint.
        if (searchUrl != null)
            return apiService.changeNotesStatusWithFilters(
                    searchUrl,
                    prescriptionNotesApiEntity
            );
        else
            return apiService.changeNotesStatus(prescriptionNotesApiEntity);
    }
}
