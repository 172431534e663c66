/*
 * Response wrapper whose data payload is expected to be a JSON array. getData turns a JSON null
 * into an empty array, and the static factories build error or success results.
 */
package ru.zaltelin.cds.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import java.util.ArrayList;

public class ApiResultArray extends ApiResultBase {
    private JsonElement data;

    public JsonArray getData() {
        return (data instanceof JsonNull) ? new JsonArray() : data.getAsJsonArray();
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public static ApiResultArray fromError(String error) {
        ApiResultArray errorResult = new ApiResultArray();
        // A single message becomes a one-element errors array; success is not set here.
        errorResult.setErrors(new String[]{error});
        return errorResult;
    }

    public static ApiResultArray fromSuccess(ArrayList data) {
        ApiResultArray successResult = new ApiResultArray();
        successResult.setSuccess(true);
        return successResult;
    }
}
