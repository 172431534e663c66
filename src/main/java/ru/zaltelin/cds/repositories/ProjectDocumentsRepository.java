/*
 * Fetches a project's documents from the API for a project and structure. Reads and saves the same
 * kind of data through the local DAO.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import java.util.List;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.ProjectDocumentEntity;

public class ProjectDocumentsRepository extends BaseRepository {
    public ProjectDocumentsRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * The API returns a single result object, while the local read returns an entity list, so the
     * caller has to convert the response before saving.
     */
    public Single<ApiResultObject> getProjectDocumentsApi(int projectId, int structureId) {
        return apiService.getProjectDocuments(projectId, structureId);
    }

    /**
     * Local rows are matched on both projectId and structureId.
     */
    public Single<List<ProjectDocumentEntity>> getProjectDocumentsLocal(int projectId, int structureId) {
        return db.projectDocumentDao().get(projectId, structureId);
    }

    public Single<List<Long>> saveProjectDocuments(List<ProjectDocumentEntity> projectDocumentEntities) {
        return db.projectDocumentDao().insertMany(projectDocumentEntities);
    }

}
