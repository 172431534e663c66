/*
 * Splits loading of people linked to notes into three requests (authors, auditors and executors),
 * each with a matching view setter; only the executors request is scoped by project and
 * organization ids.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureExecutor;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

public interface CommonExecutorsContractInterface {

    interface View extends BaseViewContractInterface {

        void setNotesAuthors(List<StructureNoteUserUI> result);

        void setNotesAuditors(List<StructureNoteUserUI> result);

        void setExecutors(List<StructureExecutor> executors);
    }

    interface Presenter extends BasePresenterContractInterface {

        void getCommonNotesAuthors();

        void getCommonNotesAuditors();

        void getCommonExecutors(int projectId, int organizationId);
    }
}
