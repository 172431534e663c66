/*
 * Maps a JSON object onto MultiSelectResponse with a default Gson; JSON keys without a matching
 * field are skipped.
 */
package ru.zaltelin.cds.factories;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ru.zaltelin.cds.entities.api.MultiSelectResponse;

public class MultiSelectResponseFactory {
    public static MultiSelectResponse createFromJson(JsonObject object){
        Gson gson = new Gson();
        MultiSelectResponse response = gson.fromJson(object, MultiSelectResponse.class);

        return response;
    }
}
