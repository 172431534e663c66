/*
 * Declares a presenter that loads work sections, work types by one id, work stages by two ids,
 * work types for a note, engineers and authors, each keyed by integer ids. The view has one result
 * callback per list, and each has an empty default body so implementers override only what they
 * use.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.task.Engineer;
import ru.zaltelin.cds.entities.task.WorkSection;
import ru.zaltelin.cds.entities.task.WorkStage;
import ru.zaltelin.cds.entities.task.WorkType;
import ru.zaltelin.cds.entities.ui.StructureNoteUserUI;

public interface TaxonomyContract {
    interface Presenter extends BasePresenterContractInterface {
        void getWorkSections();

        void getWorkTypes(int id);

        void getWorkStages(int id1, int id2);

        void getWorkTypesForNote(int id);

        void getEngineers(int id);

        void getAuthors(int id);
    }

    interface View extends BaseViewContractInterface {
        default void onSuccessGetWorkSections(List<WorkSection> workSectionList) {
        }

        default void onSuccessGetWorkTypes(List<WorkType> workTypeList) {
        }

        default void onSuccessGetWorkStages(List<WorkStage> workStageList) {
        }

        default void onSuccessGetEngineer(List<Engineer> engineerList) {
        }

        default void onSuccessGetAuthors(List<StructureNoteUserUI> authorList) {
        }
    }
}
