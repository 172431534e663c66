/*
 * Reads a file response with Gson from either a parsed JSON object or raw JSON text; both paths
 * map onto the same FileResponse fields.
 */
package ru.zaltelin.cds.factories.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ru.zaltelin.cds.entities.api.FileResponse;

public class FileResponseFactory {
    public static FileResponse createFromJson(JsonObject jsonObject) {
        return new Gson().fromJson(jsonObject, FileResponse.class);
    }

    public static FileResponse createFromJsonString(String jsonObject) {
        return new Gson().fromJson(jsonObject, FileResponse.class);
    }
}
