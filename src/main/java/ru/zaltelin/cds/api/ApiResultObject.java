/*
 * Response wrapper for an object payload. getData turns a JSON null into an empty object, and
 * getArrayData returns array payloads, or an empty array for anything else.
 */
package ru.zaltelin.cds.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class ApiResultObject extends ApiResultBase {
    private JsonElement data;

    public JsonObject getData() {
        // Data that is neither null nor an object makes getAsJsonObject throw, so array payloads
        // need getArrayData.
        return (data instanceof JsonNull) ? new JsonObject() : data.getAsJsonObject();
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public JsonArray getArrayData() {
        // Возвращаем JsonArray, если это возможно, иначе пустой массив
        if (data instanceof JsonArray) {
            return data.getAsJsonArray();
        } else {
            return new JsonArray();
        }
    }
}
