package ru.zaltelin.cds.contracts;

import android.app.Activity;

import com.google.gson.JsonObject;

import ru.zaltelin.cds.entities.UserEntity;

/**
 * Login Contract Interface
 */

public interface LoginContractInterface {

    /**
     * Login View Interface
     */
    interface View extends BaseViewContractInterface {

        /**
         * On login success
         *
         * @param userEntity - user entity
         */
        void onLoginSuccess(UserEntity userEntity);

        /**
         * Log in
         */
        void login();

        /**
         * Exposes the hosting Activity to the presenter through the view.
         */
        Activity getActivity();
    }


    /**
     * Login Presenter Interface
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * Log in
         *
         * @param username - user name string
         * @param password - password string
         */
        void login(String username, String password);

        /**
         * Takes raw Gson JsonObject user data rather than a UserEntity.
         */
        void saveUser(JsonObject user);

        /**
         * Get user avatar
         */
        void getAvatar(String url);
    }
}
