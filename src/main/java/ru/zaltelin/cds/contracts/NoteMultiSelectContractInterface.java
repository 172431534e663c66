package ru.zaltelin.cds.contracts;

import ru.zaltelin.cds.entities.api.MultiSelectResponse;

public interface NoteMultiSelectContractInterface {

    interface View extends BaseViewContractInterface {

        /**
         * Show toasts and set result
         * @param response -result
         */
        void onSuccessNoteMultiSelectSaved(MultiSelectResponse response);
    }

    /**
     * Takes boxed Integer[] note ids and one status string for the whole selection.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Multi select status
         * @param element - notes selected
         * @param status - selected status
         */
        void sendNotesMultiSelectApi(Integer[] element, String status);
    }
}
