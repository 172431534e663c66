/*
 * Declares a presenter that checks for a logged-in user and a view that receives that user or
 * navigates to login or into the app.
 */
package ru.zaltelin.cds.contracts;

import ru.zaltelin.cds.entities.UserEntity;

public interface SplashContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void userLogged();
    }

    /**
     * This View extends no base interface, so it inherits no shared view callbacks.
     */
    interface View {
        void onSuccessUserLogged(UserEntity userEntity);

        void navigateLogin();

        void navigateApp();
    }
}
