/*
 * Pairs a notes view with a presenter that loads notes by organization and structure, optionally
 * through a filter string and a hasOutside flag, and that also loads the project.
 */
package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.ProjectEntity;
import ru.zaltelin.cds.entities.structure.StructureNote;
import ru.zaltelin.cds.entities.structure.StructureNoteCount;

public interface CommonNotesContractInterface {

    interface View extends BaseViewContractInterface {

        /**
         * The count and drawing callbacks default to no-ops, so a view overrides only those it
         * shows; setProject has no default and must be implemented.
         */
        default void setTotalCount(int totalCount) {
        }

        void setProject(ProjectEntity project);

        default void drawNotes(List<StructureNote> notes, StructureNoteCount noteCount) {
        }

        default void addNotes(List<StructureNote> notes, StructureNoteCount noteCount) {
        }
    }

    interface Presenter extends BasePresenterContractInterface {

        // common local
        void getCommonNotes(int organizationId, int structureId, boolean hasOutside);

        void getCommonNotesFilters(String data, int organizationId, int structureId, boolean hasOutside);

        /**
         * Unlike the other presenter methods, this one returns its result directly instead of
         * passing it through the view.
         */
        StructureNoteCount getCountNotes(List<StructureNote> notes);

        // get project
        void getProject(int projectId);

        void loadAxaptaData(int projectId);
    }
}
