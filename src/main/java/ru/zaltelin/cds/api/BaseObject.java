/*
 * Gson-mapped reply wrapper holding a success flag, a payload of type T and an array of error
 * strings, read through getters.
 */
package ru.zaltelin.cds.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseObject<T> {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("data")
    private T data;

    @Expose
    @SerializedName("errors")
    private String[] errors;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    /**
     * Joins the errors with no separator, so ["a","b"] gives ab; errors must be non-null, since
     * its length is read directly.
     */
    public String getError() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < errors.length; i++) {
            sb.append(errors[i]);
        }
        return sb.toString();
    }
}
