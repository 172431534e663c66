package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureNote;

/**
 * The creation result goes to View and the note list goes to SheetListView, so the two calls can
 * report to different screens.
 */
public interface InspectionSheetContractInterface {

    interface View extends BaseViewContractInterface {

        /**
         * Inspection created success
         *
         * @param structureNote - result note
         */
        void onSuccessInspectionCreated(StructureNote structureNote);
    }

    interface SheetListView extends BaseViewContractInterface {

        /**
         * Set inspection notes list
         *
         * @param notes - notes for sheet
         */
        void setList(List<StructureNote> notes);
    }

    /**
     * Both calls scope the sheet by organizationId and then structureId, in that order.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Create inspection sheet
         *
         * @param organizationId - organization id
         * @param structureId    - structure id
         * @param noteIds        - selected notes
         * @param needEmails     - need to send emails
         */
        void createInspectionSheet(int organizationId, int structureId, List<Integer> noteIds, boolean needEmails);

        /**
         * Get inspection notes for sheet
         *
         * @param organizationId - organization id
         * @param structureId    - structure id
         */
        void getNotesList(int organizationId, int structureId);
    }
}
