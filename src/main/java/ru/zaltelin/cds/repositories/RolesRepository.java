/*
 * Passes role requests for a project and structure straight to the server and returns the API's
 * Single unchanged; nothing is cached locally. The two remove methods detach an organization, or a
 * single user by userId, from the named role.
 */
package ru.zaltelin.cds.repositories;

import io.reactivex.Single;

import ru.zaltelin.cds.api.ApiResultObject;
import ru.zaltelin.cds.api.ApiServiceInterface;
import ru.zaltelin.cds.db.AppDatabase;

public class RolesRepository extends BaseRepository {
    public RolesRepository(ApiServiceInterface apiService, AppDatabase db) {
        super(apiService, db);
    }

    public Single<ApiResultObject> getCommonRoles() {
        return apiService.getCommonRoles();
    }

    public Single<ApiResultObject> getRoles(int projectId, int structureId) {
        return apiService.getRoles(projectId, structureId);
    }

    public Single<ApiResultObject> removeOrganization(int projectId, int structureId, String roleName, int organizationId) {
        return apiService.removeOrganization(projectId, structureId, roleName, organizationId);
    }

    public Single<ApiResultObject> removeOrganizationUser(int projectId, int structureId, String roleName, int userId) {
        return apiService.removeOrganizationUser(projectId, structureId, roleName, userId);
    }
}
