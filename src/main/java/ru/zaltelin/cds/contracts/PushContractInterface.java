/*
 * Declares a presenter that handles an incoming push as an action string plus its data, and a view
 * with one callback per outcome: project saved or removed, note saved or removed, PDF figure
 * created or removed.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.PdfFigureEntity;
import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;

public interface PushContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void handle(String action, String data);
    }

    interface View extends BaseViewContractInterface {
        void onSuccessProjectSavedFromPush(ProjectEntity projectEntity);

        void onSuccessProjectRemovedFromPush(ProjectEntity projectEntity);

        void onSuccessNoteSavedFromPush(StructureNote note);

        void onSuccessNoteRemovedFromPush(StructureNote note);

        void onSuccessPdfFigureCreatedFromPush(PdfFigureEntity figure);

        /**
         * Figure removal passes only a list of model ID strings, not a figure entity like the
         * creation callback.
         */
        void onSuccessPdfFigureRemovedFromPush(List<String> modelId);
    }
}
