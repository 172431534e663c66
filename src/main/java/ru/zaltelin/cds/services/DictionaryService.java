/*
 * Turns a JSON array of dictionary entries into DictionaryEntity objects with Gson, either whole
 * or with folder entries removed first.
 */
package ru.zaltelin.cds.services;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.DictionaryEntity;

public class DictionaryService {

    /**
     * Maps the full array, folders included.
     */
    public List<DictionaryEntity> parseChildren(String children) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<DictionaryEntity>>() {}.getType();

        return gson.fromJson(children, type);
    }

    public List<DictionaryEntity> parseChildrenList(String children) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray jsonElements = parser.parse(children).getAsJsonArray();

        JsonArray filteredElements = new JsonArray();

        for (int i = 0; i < jsonElements.size(); i++) {
            // toString of a JSON string keeps its quotes, which is why the comparison includes
            // them. Elements whose type is not "folder" are kept.
            if (!jsonElements.get(i).getAsJsonObject().get("type").toString().equals("\"folder\"")) {
                filteredElements.add(jsonElements.get(i));
            }
        }

        Type type = new TypeToken<List<DictionaryEntity>>() {}.getType();

        return gson.fromJson(filteredElements, type);
    }
}
