/*
 * Declares a presenter that recounts notes locally for a project and its note structure, and a
 * view that receives the project together with that structure.
 */
package ru.zaltelin.cds.contracts;

import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.Structure;

public interface RecountNotesContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void recountNotesLocal(ProjectEntity projectEntity, Structure noteTree);
    }

    interface View extends BaseViewContractInterface {
        void updateProject(ProjectEntity projectEntity, Structure noteTree);
    }
}
