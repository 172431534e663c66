/*
 * Deserializes a JSON array into a list of NoteHistoryEntity objects using a plain Gson instance.
 */
package ru.zaltelin.cds.factories.history;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.history.NoteHistoryEntity;

public class NoteHistoryFactory {

    public static List<NoteHistoryEntity> createFromJson(JsonArray data) {
        Gson gson = new Gson();
        // The TypeToken captures the full generic type, so each array item becomes a
        // NoteHistoryEntity.
        Type listType = new TypeToken<List<NoteHistoryEntity>>(){}.getType();
        List<NoteHistoryEntity> items = gson.fromJson(data, listType);
        return items;
    }
}
