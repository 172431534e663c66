package ru.zaltelin.cds.contracts;

import ru.zaltelin.cds.entities.analytics.ReportNotesEntity;
import ru.zaltelin.cds.entities.api.PrescriptionNotesApiEntity;

public interface PrescriptionNotesContractInterface {

    /**
     * The counterparty result arrives as a status string, not as a notes entity.
     */
    interface View extends BaseViewContractInterface {

        /**
         * On success status action enabled
         * @param status - result status
         */
        void onSuccessChangeNotesStatus(String status);

        /**
         * On success prescription get
         * @param reportNotesEntity - prescription notes
         */
        void onSuccessGetPrescription(ReportNotesEntity reportNotesEntity);

        /**
         * On success prescription for counterparty change status
         * @param status - result status
         */
        void onSuccessGetPrescriptionForCounterparty(String status);
    }

    /**
     * Prescription ids are Strings while counterparty ids are ints.
     * getPrescriptionNotesForCounterparty takes no prescription id, only the response object.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Change status for notes
         *
         * @param prescriptionId      - id
         * @param statusesResponseApi - response object
         */
        void changeNotesStatus(String prescriptionId, PrescriptionNotesApiEntity statusesResponseApi);

        /**
         * Get notes by prescription id
         *
         * @param prescriptionId - id
         */
        void getPrescriptionNotes(String prescriptionId);

        /**
         * Get notes by prescription and counterparty id
         *
         * @param counterpartyId      - id
         * @param statusesResponseApi - response object
         */
        void getPrescriptionNotesForCounterparty(int counterpartyId, PrescriptionNotesApiEntity statusesResponseApi);
    }
}
