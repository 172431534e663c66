/*
 * Loads contracts for a note from the API in two ways: by counterparty together with an
 * organisation, or by counterparty alone. Contract lists are saved in the local database.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import java.util.List;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.ContractEntity;

public class ContractsRepository extends BaseRepository {
    public ContractsRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * The arguments are reordered for the service as documentId, structureId, id, organizationId,
     * so the note's id goes third.
     */
    public Single<ApiResultArray> getContractsForNote(int id, int documentId, int organizationId, int structureId) {
        return apiService.getContractsByCounterpartyAndDictionary(documentId, structureId, id, organizationId);
    }

    /**
     * Same as above without an organisation id; the service receives documentId, structureId, id.
     */
    public Single<ApiResultArray> getForNoteByCounterparty(int id, int documentId, int structureId) {
        return apiService.getContractsByCounterparty(documentId, structureId, id);
    }

    public Single<List<Long>> saveContractsLocal(List<ContractEntity> contractEntities) {
        return db.contractDao().insertMany(contractEntities);
    }

}
