/*
 * Declares the presenter and view roles for a single project. The presenter fetches project
 * details and permissions from either the API or local storage, and it persists raw Gson responses
 * keyed by a project ID. The view receives the loaded project, or a single draw call that carries
 * the project, its note structure and its permissions.
 */
package ru.zaltelin.cds.contracts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import ru.zaltelin.cds.entities.PermissionEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.Structure;

public interface ProjectContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void getProjectDetailsApi();

        void getProjectDetailsApi(int id);

        void getProjectDetailsLocal();

        void getProjectPermissionsApi();

        void getProjectPermissionsLocal();

        void getAxaptaPlanning();

        void updateLoadedProjects();

        void savePermissions(JsonArray response, int projectId);

        void saveProject(JsonObject response, int projectId);
    }

    interface View extends BaseViewContractInterface {
        /**
         * Both view callbacks have empty default bodies, so an implementing view overrides only
         * the ones it actually uses.
         */
        default void onProjectLoad(ProjectEntity projectEntity) {
        }

        default void draw(ProjectEntity projectEntity, Structure noteTree, List<PermissionEntity> permissionEntityList) {
        }
    }
}
