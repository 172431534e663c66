package ru.zaltelin.cds.contracts;

import java.util.HashMap;
import java.util.List;

import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.structure.StructureExecutor;

/**
 * Two views: one gets a list for a single counterparty, the other a map built across
 * counterparties.
 */
public interface CounterpartyExecutorsContractInterface {

    interface View extends BaseViewContractInterface {

        void setCounterpartyExecutors(List<StructureExecutor> list);
    }

    interface ViewMap extends BaseViewContractInterface {

        void setCounterpartyExecutorsMap(HashMap<Integer, Integer> map);
    }

    /**
     * Both calls work on executor lists passed in by the caller.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Get executors by counterparty and save from list
         *
         * @param counterpartyId - counterparty id for note
         * @param list           - executors list
         */
        void getCounterpartyExecutorsLocal(int counterpartyId, List<StructureExecutor> list);

        /**
         * Get executors map form list by counterparty
         *
         * @param list - counterparties list
         * @param executors - executors list
         */
        void getCounterpartyExecutorsMap(List<CounterpartyEntity> list, List<StructureExecutor> executors);
    }
}
