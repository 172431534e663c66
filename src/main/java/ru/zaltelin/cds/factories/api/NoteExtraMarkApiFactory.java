/*
 * Parses raw JSON text into a note extra mark entity with a newly created Gson instance.
 */
package ru.zaltelin.cds.factories.api;

import com.google.gson.Gson;

import ru.zaltelin.cds.entities.api.NoteExtraMarkApiEntity;

public class NoteExtraMarkApiFactory {
    public static NoteExtraMarkApiEntity createFromJsonString(String jsonObject) {
        return new Gson().fromJson(jsonObject, NoteExtraMarkApiEntity.class);
    }
}
