/*
 * Pairs a presenter that loads project documents from the API or from local storage, and saves a
 * list of them, with a view that receives the resulting document list.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.ProjectDocumentEntity;

public interface ProjectDocumentsContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void getProjectDocumentsApi();

        void getProjectDocumentsLocal();

        void saveProjectDocuments(List<ProjectDocumentEntity> projectDocumentEntities);
    }

    interface View extends BaseViewContractInterface {
        void onSuccessGetDocuments(List<ProjectDocumentEntity> projectDocumentEntities);
    }
}
