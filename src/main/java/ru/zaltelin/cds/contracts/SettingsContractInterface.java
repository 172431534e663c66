/*
 * Declares a presenter that reads settings from the API or locally, saves one named integer field
 * through the API or a whole SettingsEntity locally, and fetches user settings; the view receives
 * the saved entity.
 */
package ru.zaltelin.cds.contracts;

import ru.zaltelin.cds.entities.SettingsEntity;

public interface SettingsContractInterface {
    interface Presenter extends BasePresenterContractInterface {
        void getSettingsApi();

        void saveSettingsApi(String field, int value);

        void getSettingsLocal();

        void saveSettingsLocal(SettingsEntity settingsEntity);

        void getUserSettingsApi();
    }

    interface View extends BaseViewContractInterface {
        void onSuccessSaved(SettingsEntity settingsEntity);
    }
}
