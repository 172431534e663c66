package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.history.NoteHistoryEntity;

public interface NoteHistoryContractInterface {

    interface View extends BaseViewContractInterface {

        /**
         * Set change history
         *
         * @param list - note history
         */
        void onSuccessGetHistory(List<NoteHistoryEntity> list);
    }

    /**
     * History is fetched by note id alone, and the list comes back through onSuccessGetHistory.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Get note history api
         *
         * @param noteId - note id
         */
        void getNoteHistory(int noteId);
    }
}
