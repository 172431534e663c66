package ru.zaltelin.cds.contracts;

import ru.zaltelin.cds.entities.UserEntity;

public interface ProfileContractInterface {

    interface View extends BaseViewContractInterface {

        /**
         * Wait user data to show profile
         */
        void setUser();

        /**
         * User change successfully saved for api
         */
        void onUserSaveSuccess();

        /**
         * Save user data
         */
        void saveUser();
    }

    /**
     * saveUserApi takes the edited name parts and phone separately from the UserEntity.
     * saveUserLocal takes only the entity.
     */
    interface Presenter extends BasePresenterContractInterface {

        /**
         * User data save in api
         *
         * @param user       - user data
         * @param surname    - user surname
         * @param name       - user name
         * @param patronymic - user patronymic
         * @param phone      - user phone
         */
        void saveUserApi(UserEntity user, String surname, String name, String patronymic, String phone);

        /**
         * User data save in db
         *
         * @param userEntity - user data
         */
        void saveUserLocal(UserEntity userEntity);

    }
}
