package ru.zaltelin.cds.contracts;

/**
 * Base view contract interface
 */
public interface BaseViewContractInterface {

    /** On error
     *
     * @param error - error message
     */
    default void onFailed(String error) {
    }

    /** On error
     *
     * @param error - object throwable
     */
    default void onFailed(Throwable error) {
    }

    /** On error
     *
     * @param error - error message array
     */
    default void onFailed(String[] error) {
    }

    /** On success for toast
     *
     * @param data - toast data
     */
    default void onSuccessToast(String data) {
    }

    /** On need logout by error response
     *
     */
    default void onLogout() {
    }

    /** On ethernet error
     *
     */
    default void onEthernetError() {
    }
}
