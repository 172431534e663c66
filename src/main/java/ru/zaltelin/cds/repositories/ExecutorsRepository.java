/*
 * Wraps four API calls that list executors, authors or auditors. Each returns the service's result
 * array unchanged, and nothing is stored locally.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;

public class ExecutorsRepository extends BaseRepository {
    public ExecutorsRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * Executors shown for filtering, keyed by project and structure.
     */
    public Single<ApiResultArray> getExecutorsApi(int projectId, int structureId) {
        return apiService.getFilterExecutors(projectId, structureId);
    }

    /**
     * Executors for one counterparty within a document.
     */
    public Single<ApiResultArray> getCounterpartyExecutorsApi(int documentId, int counterpartyId) {
        return apiService.getCounterpartyExecutors(documentId, counterpartyId);
    }

    public Single<ApiResultArray> getCommonNotesAuthorsApi() {
        return apiService.getCommonNotesAuthors();
    }

    public Single<ApiResultArray> getCommonNotesAuditorsApi() {
        return apiService.getCommonNotesAuditorsApi();
    }
}
