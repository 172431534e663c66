package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.DictionaryEntity;

public interface DictionaryContractInterface {

    /**
     * Declares both the request hook getDictionary and the result handler setDictionary, so every
     * implementer must supply both.
     */
    interface View extends BaseViewContractInterface {

        /**
         * Set dictionaries
         *
         * @param list - dictionaries
         */
        void setDictionary(List<DictionaryEntity> list);

        /**
         * Get dictionaries
         */
        void getDictionary();
    }

    interface Presenter extends BasePresenterContractInterface {

        /**
         * Get dictionaries local
         *
         */
        void getDictionaryLocal();

        /**
         * Get dictionaries local by ids and set it to list
         *
         * @param ids - filter ids for result
         */
        void getDictionaryLocalByIds(List<Integer> ids);
    }
}
