package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.ContractEntity;

/**
 * Local and API results go to separate views. ViewApi adds nothing, so it gets only the base
 * callbacks.
 */
public interface ContractsContractInterface {

    interface ViewLocal extends BaseViewContractInterface {

        /**
         * Contracts list set
         *
         * @param list - contracts
         */
        void setContracts(List<ContractEntity> list);
    }

    interface ViewApi extends BaseViewContractInterface {
    }

    /**
     * getContractsForNote and getForNoteByCounterparty take the same kinds of ids in a different
     * order. Match arguments by position with care.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Get contracts for note by counterparty and project
         *
         * @param organizationId - organization id
         * @param counterpartyId - counterparty
         * @param projectId      - project id
         * @param noteId         - note id
         */
        void getContractsForNote(int organizationId, int counterpartyId, int projectId, int noteId);

        /**
         * Save contracts
         *
         * @param list - contracts list
         */
        void saveContractsLocal(List<ContractEntity> list);

        /**
         * Get contracts for note by counterparty and project
         *
         * @param noteId         - note id
         * @param counterpartyId - counterparty id
         * @param projectId      - project id
         */
        void getForNoteByCounterparty(int noteId, int counterpartyId, int projectId);
    }
}
