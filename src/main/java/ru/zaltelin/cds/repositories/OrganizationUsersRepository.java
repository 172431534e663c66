/*
 * Lists an organisation's users and assigns an organisation role, both through the API with no
 * local storage.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import ru.zaltelin.cds.api.ApiResultArray;
import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;
import ru.zaltelin.cds.entities.api.OrganizationUserRoleApiEntity;

public class OrganizationUsersRepository extends BaseRepository {
    public OrganizationUsersRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    /**
     * id is passed straight through as the service's only argument.
     */
    public Single<ApiResultArray> getOrganizationUsers(int id) {
        return apiService.getOrganizationUsers(id);
    }

    /**
     * Role data is sent for one document and project.
     */
    public Single<ApiResultObject> setOrganizationRole(int documentId, int projectId, OrganizationUserRoleApiEntity organizationRoleApiPojo) {
        return apiService.setOrganizationRole(documentId, projectId, organizationRoleApiPojo);
    }
}
