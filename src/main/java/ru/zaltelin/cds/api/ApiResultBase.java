/*
 * Holds the success flag and error strings of an API reply, which Gson fills from the JSON keys
 * success and errors; with no errors key the array stays null.
 */
package ru.zaltelin.cds.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResultBase {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("errors")
    private String[] errors;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String[] getErrors() {
        return errors;
    }

    public void setErrors(String[] errors) {
        this.errors = errors;
    }
}
