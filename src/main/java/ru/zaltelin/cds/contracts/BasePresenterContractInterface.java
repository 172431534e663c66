package ru.zaltelin.cds.contracts;

/**
 * Base Presenter Contract Interface
 */

public interface BasePresenterContractInterface {

    /** On destroy
     */
    void onDestroy();
}
