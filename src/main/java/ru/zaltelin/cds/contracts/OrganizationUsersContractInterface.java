package ru.zaltelin.cds.contracts;

import java.util.List;

import ru.zaltelin.cds.entities.organizations.OrganizationUserEntity;

public interface OrganizationUsersContractInterface {

    interface View extends BaseViewContractInterface {

        /**
         * Success organization users data api get
         *
         * @param list - api organization data
         */
        void onGetOrganizationUserDataSuccess(List<OrganizationUserEntity> list);
    }

    /**
     * The user list is fetched with no arguments. Roles are set by user id plus a role string.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Get organization users api
         */
        void getOrganizationUsers();

        /**
         * Set organization role
         *
         * @param userId - user id
         * @param role   - user set
         */
        void setOrganizationRole(int userId, String role);
    }
}
