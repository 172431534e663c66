package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.CounterpartyEntity;

/**
 * Local and API results arrive on separate views, ViewLocal and ViewApi, each with its own
 * callback name.
 */
public interface CounterpartyOrganizationsContractInterface {

    interface ViewLocal extends BaseViewContractInterface {

        /**
         * Success counterparty organizations local get
         *
         * @param list - local organizations
         */
        void onGetCounterpartyLocalDataSuccess(List<CounterpartyEntity> list);
    }

    interface ViewApi extends BaseViewContractInterface {

        /**
         * Success counterparty organizations api get
         *
         * @param list - local organizations
         */
        void onGetCounterpartyApiDataSuccess(List<CounterpartyEntity> list);
    }

    /**
     * getUserOrganization takes an organization string rather than an id. Save, get-local, get-API
     * and filter calls are separate methods.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Save counterparty organizations
         *
         * @param list - organizations
         */
        void saveCounterpartyOrganizationsLocal(List<CounterpartyEntity> list);

        /**
         * Get local counterparty organizations
         */
        void getCounterpartyOrganizationsLocal();

        /**
         * Get counterparty organizations for filter
         */
        void getCounterpartyOrganizationsApi();

        /**
         * Get counterparty for filter
         */
        void getCounterpartyForFilterApi();

        /**
         * Get organization filter by user
         *
         * @param organization - user organization
         */
        void getUserOrganization(String organization);
    }
}
