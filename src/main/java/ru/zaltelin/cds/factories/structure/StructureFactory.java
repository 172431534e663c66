/*
 * Converts a Structure to and from JSON with default Gson settings: one method parses a string,
 * one serializes an object, and one parses a JsonElement.
 */
package ru.zaltelin.cds.factories.structure;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import ru.zaltelin.cds.entities.structure.Structure;

public class StructureFactory {

    public static Structure createFromJson(String structureJson) {
        Gson gson = new Gson();
        Type listType = new TypeToken<Structure>(){}.getType();
        return gson.fromJson(structureJson, listType);
    }

    public static String convertToString(Structure structure) {
        return new Gson().toJson(structure);
    }

    public static Structure createFromJsonObj(JsonElement structureJson) {
        Gson gson = new Gson();
        Type listType = new TypeToken<Structure>(){}.getType();
        // The element is rendered back to JSON text and parsed again, so the result matches what
        // createFromJson gives for the same text.
        return gson.fromJson(structureJson.toString(), listType);
    }
}
