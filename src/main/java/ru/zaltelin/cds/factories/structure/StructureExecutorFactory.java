/*
 * Turns a JSON array into a list of StructureExecutor objects with a default Gson instance.
 */
package ru.zaltelin.cds.factories.structure;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ru.zaltelin.cds.entities.structure.StructureExecutor;

public class StructureExecutorFactory {
    public static List<StructureExecutor> createFromJson(JsonArray jsonArray) {
        Gson gson = new Gson();
        // The type token keeps the element type at runtime, so each item is built as a
        // StructureExecutor.
        Type listType = new TypeToken<List<StructureExecutor>>(){}.getType();
        return gson.fromJson(jsonArray, listType);
    }
}
