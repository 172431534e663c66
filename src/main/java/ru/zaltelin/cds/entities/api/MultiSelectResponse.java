/*
 * Exposes a message and an error array through getters only, with no setters or constructor.
 */
package ru.zaltelin.cds.entities.api;

public class MultiSelectResponse {
    private String message;
    private String[] errors;

    public String getMessage() {
        return message;
    }

    public String[] getErrors() {
        return errors;
    }
}
