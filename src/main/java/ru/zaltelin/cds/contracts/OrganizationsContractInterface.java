package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.CounterpartyEntity;
import ru.zaltelin.cds.entities.OrganizationEntity;

public interface OrganizationsContractInterface {

    interface ViewLocal extends BaseViewContractInterface {

        /**
         * Success organizations local get
         *
         * @param list - local organizations
         */
        void onGetDataSuccess(List<OrganizationEntity> list);
    }

    /**
     * This OrganizationEntity is a different class from the one in ViewLocal. Both methods are
     * named onGetDataSuccess with List parameters of the same erasure, so one class cannot
     * implement both views.
     */
    interface ViewApi extends BaseViewContractInterface {

        /**
         * Success organizations api get
         *
         * @param list - api organizations
         */
        void onGetDataSuccess(List<ru.zaltelin.cds.entities.organizations.OrganizationEntity> list);
    }

    /**
     * saveCounterpartiesLocal takes CounterpartyEntity, not OrganizationEntity.
     * getOrganizationsForFilter is scoped by project id.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Save organization
         *
         * @param list - organizations
         */
        void saveOrganizationsLocal(List<OrganizationEntity> list);

        /**
         * Get organization
         */
        void getOrganizationsLocal();

        /**
         * Get organization
         */
        void getOrganizationsApi();

        /**
         * Save counterparty and organization
         *
         * @param list - counterparties
         */
        void saveCounterpartiesLocal(List<CounterpartyEntity> list);

        /**
         * Get organization for filter
         *
         * @param projectId - organization project
         */
        void getOrganizationsForFilter(int projectId, int structureId);

        /**
         * Save user organization
         *
         * @param id   - organization id
         * @param name - organization name
         */
        void saveOrganizationApi(int id, String name);
    }
}
