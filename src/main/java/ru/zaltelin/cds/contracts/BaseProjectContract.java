/*
 * Minimal project contract: the presenter is asked for a project by id, and the view receives the
 * resulting ProjectEntity.
 */
package ru.zaltelin.cds.contracts;

import ru.zaltelin.cds.entities.ProjectEntity;

public interface BaseProjectContract {
    interface View extends BaseViewContractInterface {
        void onSuccessGetProject(ProjectEntity projectEntity);
    }

    interface Presenter extends BasePresenterContractInterface {
        void getProject(int projectId);
    }
}
