package ru.zaltelin.cds.contracts;

public interface LogoutContractInterface {

    interface View extends BaseViewContractInterface {

        /**
         * Success remove user data
         */
        void onLogoutSuccess();
    }

    /**
     * Remote logout and local removal of user data are separate calls.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Api logout
         */
        void logout();

        /**
         * Local remove user data
         */
        void removeUser();
    }
}
